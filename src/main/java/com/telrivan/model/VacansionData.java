/*
 * Represents one date with its shifts, tracking the chosen shift through each Smena's isSelected
 * flag.
 */
package com.telrivan.model;

import java.util.ArrayList;

public class VacansionData {
	private String date;
	private ArrayList<Smena> smenas = new ArrayList<Smena>();

	public boolean isSelected = false;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<Smena> getSmenas() {
		return smenas;
	}

	public void setSmenas(ArrayList<Smena> smenas) {
		this.smenas = smenas;
	}

	/**
	 * Returns the only shift and flags it, or else the first flagged shift, or null.
	 */
	public Smena getSelectedSmena() {
		if (smenas.size() == 1) {
			Smena smena = smenas.get(0);
			smena.isSelected = true;
			return smena;
		}
		for (Smena smena : smenas) {
			if (smena.isSelected) {
				return smena;
			}
		}
		return null;
	}

	/**
	 * Any index outside the list deselects every shift.
	 */
	public void setSelectedSmena(int selection) {
		for (int i = 0; i < smenas.size(); i++) {
			smenas.get(i).isSelected = selection == i;
		}
	}
}
