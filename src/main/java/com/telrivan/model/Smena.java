/*
 * Represents one shift and its payment options, tracking the chosen option through each
 * SmenaPayment's isSelected flag.
 */
package com.telrivan.model;

import java.util.ArrayList;

public class Smena {
	private String smena;
	private ArrayList<SmenaPayment> payments = new ArrayList<SmenaPayment>();

	public boolean isSelected = false;

	public String getSmena() {
		return smena;
	}

	public void setSmena(String smena) {
		this.smena = smena;
	}

	public ArrayList<SmenaPayment> getPayments() {
		return payments;
	}

	public void setPayments(ArrayList<SmenaPayment> payments) {
		this.payments = payments;
	}

	/**
	 * A single payment is auto-selected and flagged. With several, the first flagged one wins, or
	 * null if none is flagged.
	 */
	public SmenaPayment getSelectedPayment() {
		if (payments.size() == 1) {
			SmenaPayment smenaPayment = payments.get(0);
			smenaPayment.isSelected = true;
			return smenaPayment;
		}
		for (SmenaPayment smenaPayment : payments) {
			if (smenaPayment.isSelected) {
				return smenaPayment;
			}
		}
		return null;
	}

	/**
	 * Clears all flags except the one at selection, so an out-of-range index leaves none selected.
	 */
	public void setSelectedPayment(int selection) {
		for (int i = 0; i < payments.size(); i++) {
			payments.get(i).isSelected = selection == i;
		}
	}
}
