/*
 * Immutable once built.
 */
package com.telrivan.model;

/**
 * A pay option with the hourly rate that the subscription check compares.
 */
public class Payment {
	private String name;
	private String id;
	private int payPerHour;

	public Payment(String name, String id, int payPerHour) {
		this.name = name;
		this.id = id;
		this.payPerHour = payPerHour;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public int getPayPerHour() {
		return payPerHour;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Payment)) {
			return false;
		}
		Payment other = (Payment) o;
		// Equality needs the name, the id and the rate to match, and hashCode mixes the same
		// three, so equal payments hash alike in sets and maps.
		return name.equals(other.name) && id.equals(other.id) && payPerHour == other.payPerHour;
	}

	@Override
	public int hashCode() {
		return (name.hashCode() * 31 + id.hashCode()) * 31 + payPerHour;
	}
}
