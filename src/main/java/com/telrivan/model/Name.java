package com.telrivan.model;

/**
 * A picker option: the label shown and the id kept in VacansionFilter. Equal label and id make
 * equal options, so a HashSet collapses duplicates.
 */
public class Name {
	private String name;
	private String id;

	public Name(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Name)) {
			return false;
		}
		Name other = (Name) o;
		return name.equals(other.name) && id.equals(other.id);
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + id.hashCode();
	}
}
