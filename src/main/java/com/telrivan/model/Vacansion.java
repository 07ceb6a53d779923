/*
 * Represents a named vacancy type and its cities, tracking the chosen city through each City's
 * isSelected flag.
 */
package com.telrivan.model;

import java.util.ArrayList;

public class Vacansion {
	private String name;
	private String vacansionNameId;
	private ArrayList<City> cities = new ArrayList<City>();

	public boolean isSelected = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVacansionNameId() {
		return vacansionNameId;
	}

	public void setVacansionNameId(String vacansionNameId) {
		this.vacansionNameId = vacansionNameId;
	}

	public ArrayList<City> getCities() {
		return cities;
	}

	public void setCities(ArrayList<City> cities) {
		this.cities = cities;
	}

	/**
	 * A lone city is taken as chosen and flagged. Otherwise the first flagged city is returned, or
	 * null if none is flagged.
	 */
	public City getSelectedCity() {
		if (cities.size() == 1) {
			City city = cities.get(0);
			city.isSelected = true;
			return city;
		}
		for (City city : cities) {
			if (city.isSelected) {
				return city;
			}
		}
		return null;
	}

	/**
	 * Sets the flag only on the city at selection, so a negative or too-large index clears them
	 * all.
	 */
	public void setSelectedCity(int selection) {
		for (int i = 0; i < cities.size(); i++) {
			cities.get(i).isSelected = selection == i;
		}
	}

}
