package com.telrivan.model;

import java.util.ArrayList;

public class City {
	private ArrayList<District> districts = new ArrayList<District>();

	public boolean isSelected = false;

	/**
	 * A sole district counts as chosen and gets flagged. Otherwise the first flagged district is
	 * returned, else null.
	 */
	public District getSelectedDistrict() {
		if (districts.size() == 1) {
			District district = districts.get(0);
			district.isSelected = true;
			return district;
		}
		for (District district : districts) {
			if (district.isSelected) {
				return district;
			}
		}
		return null;
	}
}
