/*
 * Holds one shift payment value and the isSelected flag that Smena reads and sets.
 */
package com.telrivan.model;

public class SmenaPayment {
	private String payment;

	public boolean isSelected = false;

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}
}
