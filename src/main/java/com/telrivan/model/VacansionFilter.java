/*
 * Narrows a list of VacansionInfo entries by the user's current choices for vacancy, city,
 * district, date, shift and payment, where an empty choice means no constraint. Each getAll*
 * method lists the distinct options still open for one criterion by applying every other choice
 * but not its own, so picking one value never hides its alternatives. Vacancy, district and
 * payment choices hold composite keys built with KEY_DELIMITER or PAY_TAG. checkVacansionInfo and
 * getOrderId rebuild these keys from each entry to compare them, and getOrderId then finds the
 * entry that matches every choice exactly.
 */
package com.telrivan.model;

import android.content.Context;

import com.telrivan.R;

import java.util.ArrayList;
import java.util.HashSet;

public class VacansionFilter {
	public static String KEY_DELIMITER = "#";
	public static String DELIMITER = "-";
	public static String PAY_TAG = "_pay_info_";

	public static String PUSH_VACANSION_NAME_PREFIX = "vacansionNameId";

	public ArrayList<VacansionInfo> list = new ArrayList<VacansionInfo>();

	public String vacansionNameId;
	public String vacansionName;
	public String cityId;
	public String cityName;
	public String districtId;
	public String districtName;
	public String data;
	public String smena;
	public String payment1;
	public String payment2;
	/**
	 * reset clears this field, but neither checkVacansionInfo nor getOrderId reads it.
	 */
	public Integer payPerHour = null;

	public VacansionFilter(ArrayList<VacansionInfo> list) {
		this.list = list;

		// Fills every criterion with an empty string. checkVacansionInfo needs this because it
		// calls isEmpty on each criterion and would throw on null.
		reset();
	}

	public void setList(ArrayList<VacansionInfo> list) {
		this.list = list;
	}

	public void reset() {
		cityId = "";
		cityName = "";
		vacansionNameId = "";
		vacansionName = "";
		districtId = "";
		districtName = "";
		data = "";
		smena = "";
		payment1 = "";
		payment2 = "";
		payPerHour = null;
	}

	public String getPushVacansionNameId() {
		return PUSH_VACANSION_NAME_PREFIX
				+ parsePushVacansionNameId(vacansionNameId);
	}

	/**
	 * String.split treats the delimiter as a regular expression, but "#" has no special meaning
	 * there; "Cook#7" gives "Cook", and a key without "#" comes back whole.
	 */
	public String parsePushVacansionNameId(String vacansion_name_id) {
		return vacansion_name_id.split(KEY_DELIMITER)[0];
	}

	/**
	 * Unlike the filters, this compares empty choices literally, so all six must equal the entry's
	 * values or keys. payment2 is ignored, the first match wins, and "" means nothing matched.
	 */
	public String getOrderId() {
		for (VacansionInfo item : list) {
			if (item.getCityId().equals(cityId)
					&& vacansionNameId.equals(item.getVacansionName() + KEY_DELIMITER
							+ item.getClientId())
					&& districtId.equals(item.getDistrictId() + KEY_DELIMITER
							+ item.getActualAddress())
					&& item.getData().equals(data)
					&& item.getSmena().equals(smena)
					&& payment1.equals(item.getPayment1() + PAY_TAG
							+ item.getPaymentComent1())) {
				return item.getOrderId();
			}
		}
		return "";
	}

	private boolean checkVacansionInfo(VacansionInfo item,
			boolean checkVacansion, boolean checkCity,
			boolean checkDistrict, boolean checkData,
			boolean checkSmena, boolean checkPayment1,
			boolean checkPayment2) {
		// Stops at the first mismatch. With cityId "5" and checkCity set, an entry from city "6"
		// fails at once, while an empty cityId accepts any city.
		if (checkCity) {
			if (!cityId.isEmpty() && !cityId.equals(item.getCityId())) {
				return false;
			}
		}
		if (checkVacansion) {
			if (!vacansionNameId.isEmpty()
					&& !vacansionNameId.equals(item.getVacansionName() + KEY_DELIMITER
							+ item.getClientId())) {
				return false;
			}
		}
		if (checkDistrict) {
			if (!districtId.isEmpty()
					&& !districtId.equals(item.getDistrictId() + KEY_DELIMITER
							+ item.getActualAddress())) {
				return false;
			}
		}
		if (checkData) {
			if (!data.isEmpty() && !data.equals(item.getData())) {
				return false;
			}
		}
		if (checkSmena) {
			if (!smena.isEmpty() && !smena.equals(item.getSmena())) {
				return false;
			}
		}
		if (checkPayment1) {
			if (!payment1.isEmpty()
					&& !payment1.equals(item.getPayment1() + PAY_TAG
							+ item.getPaymentComent1())) {
				return false;
			}
		}
		if (checkPayment2) {
			if (!payment2.isEmpty()
					&& !payment2.equals(item.getPayment2() + PAY_TAG
							+ item.getPaymentComent2())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Totals getVacansionCount over entries that pass every criterion except payment2; two
	 * matching entries with counts 3 and 2 give 5.
	 */
	public int getAllVacansionCount() {
		int count = 0;
		for (VacansionInfo item : list) {
			if (checkVacansionInfo(item, true, true, true, true, true, true,
					false)) {
				count += item.getVacansionCount();
			}
		}
		return count;
	}

	public ArrayList<Name> getAllVacansionNames() {
		HashSet<Name> set = new HashSet<Name>();
		ArrayList<Name> list = new ArrayList<Name>();
		// Leaves out the vacancy criterion so every vacancy that fits the other choices is
		// offered. The label joins name and client short name with "-", and the key joins name and
		// client id with "#", the same key checkVacansionInfo compares.
		for (VacansionInfo item : this.list) {
			if (checkVacansionInfo(item, false, true, true, true, true, true,
					false)) {
				String clientShortName = item.getClientShortName();
				String clientId = item.getClientId();
				set.add(new Name(item.getVacansionName() + DELIMITER
						+ clientShortName, item.getVacansionName() + KEY_DELIMITER
						+ clientId));
			}
		}
		// The list follows HashSet iteration order, and duplicates merge only as far as Name's
		// equals and hashCode treat them as equal.
		for (Name item : set) {
			list.add(item);
		}
		return list;
	}

	public ArrayList<Name> getAllCityNames() {
		HashSet<Name> set = new HashSet<Name>();
		ArrayList<Name> list = new ArrayList<Name>();
		for (VacansionInfo item : this.list) {
			if (checkVacansionInfo(item, true, false, true, true, true, true,
					false)) {
				set.add(new Name(item.getCityName(), item.getCityId()));
			}
		}
		for (Name item : set) {
			list.add(item);
		}
		return list;
	}

	public ArrayList<Name> getAllDistrictNames() {
		HashSet<Name> set = new HashSet<Name>();
		ArrayList<Name> list = new ArrayList<Name>();
		for (VacansionInfo item : this.list) {
			if (checkVacansionInfo(item, true, true, false, true, true, true,
					false)) {
				String marketplaceActualStreet = item
						.getMarketplaceActualStreet();
				String actualAddress = item.getActualAddress();
				// The label uses district name and street, while the key pairs district id with
				// actual address to match the district check.
				set.add(new Name(item.getDistrictName() + DELIMITER
						+ marketplaceActualStreet, item.getDistrictId() + KEY_DELIMITER
						+ actualAddress));
			}
		}
		for (Name item : set) {
			list.add(item);
		}
		return list;
	}

	public ArrayList<Name> getAllDates() {
		HashSet<Name> set = new HashSet<Name>();
		ArrayList<Name> list = new ArrayList<Name>();
		for (VacansionInfo item : this.list) {
			if (checkVacansionInfo(item, true, true, true, false, true, true,
					false)) {
				set.add(new Name(item.getData(), item.getData()));
			}
		}
		for (Name item : set) {
			list.add(item);
		}
		return list;
	}

	public ArrayList<Name> getAllSmenas() {
		HashSet<Name> set = new HashSet<Name>();
		ArrayList<Name> list = new ArrayList<Name>();
		for (VacansionInfo item : this.list) {
			if (checkVacansionInfo(item, true, true, true, true, false, true,
					false)) {
				set.add(new Name(item.getSmena(), item.getSmena()));
			}
		}
		for (Name item : set) {
			list.add(item);
		}
		return list;
	}

	public ArrayList<Payment> getAllPayment() {
		HashSet<Payment> set = new HashSet<Payment>();
		ArrayList<Payment> list = new ArrayList<Payment>();
		for (VacansionInfo item : this.list) {
			if (checkVacansionInfo(item, true, true, true, true, true, false,
					false)) {
				// The same payment-plus-PAY_TAG-plus-comment string serves as both arguments.
				// "500" with comment "night" gives "500_pay_info_night", the form that payment1 is
				// compared against.
				set.add(new Payment(item.getPayment1() + PAY_TAG
						+ item.getPaymentComent1(), item.getPayment1()
						+ PAY_TAG + item.getPaymentComent1(), item
						.getPayPerHour()));
			}
		}
		for (Payment item : set) {
			list.add(item);
		}
		return list;
	}
	
	/**
	 * Replaces the tag with the localized payment_info text and a space, so "500_pay_info_night"
	 * becomes "500", then that text, a space and "night".
	 */
	public static String getformatPayment(Context context, String payment) {
		return payment.replace(PAY_TAG,
				context.getString(R.string.payment_info) + " ");
	}
}
