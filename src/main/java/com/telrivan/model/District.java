/*
 * Holds one district with its dated entries and tracks which entry the user picked through each
 * entry's isSelected flag.
 */
package com.telrivan.model;

import java.util.ArrayList;

public class District {
	private String name;
	private String districtId;
	private ArrayList<VacansionData> vacansionDatas = new ArrayList<VacansionData>();

	public boolean isSelected = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public void setVacansionDatas(ArrayList<VacansionData> vacansionDatas) {
		this.vacansionDatas = vacansionDatas;
	}

	public ArrayList<VacansionData> getVacansionDatas() {
		return vacansionDatas;
	}

	/**
	 * A lone entry counts as chosen and is marked selected as a side effect. Otherwise the first
	 * flagged entry is returned, or null when none is flagged or the list is empty.
	 */
	public VacansionData getSelectedVacansionData() {
		if (vacansionDatas.size() == 1) {
			VacansionData vacansionData = vacansionDatas.get(0);
			vacansionData.isSelected = true;
			return vacansionData;
		}
		for (VacansionData vacansionData : vacansionDatas) {
			if (vacansionData.isSelected) {
				return vacansionData;
			}
		}
		return null;
	}

	/**
	 * Sets the flag only on the entry at selection; an index outside the list, e.g. -1, clears
	 * every flag.
	 */
	public void setSelectedVacansionData(int selection) {
		for (int i = 0; i < vacansionDatas.size(); i++) {
			vacansionDatas.get(i).isSelected = selection == i;
		}
	}
}
