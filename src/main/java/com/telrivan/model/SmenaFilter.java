/*
 * Decides whether a Response passes an optional date window and an optional status group; a null
 * criterion lets every response through that check.
 */
package com.telrivan.model;

import java.util.Calendar;
import java.util.Date;

public class SmenaFilter {

	public enum FILTER_DATE {
		DAY, WEEK, MONTH
	};

	public enum FILTER_STATUS {
		REVIEW, ACEPTED, DELETED
	};

	public FILTER_DATE filter_date;
	public FILTER_STATUS status;

	public boolean checkDate(Response resp) {
		if (filter_date == null) {
			return true;
		}
		Date date = resp.getVacansionInfo().getDatetime();
		if (date == null) {
			return false;
		}
		// Both bounds start at the current time. With WEEK and now at noon on the 10th, dates
		// strictly between noon on the 3rd and noon on the 17th pass, and a date equal to either
		// bound fails.
		Calendar calendarMin = Calendar.getInstance();
		Calendar calendarMax = Calendar.getInstance();

		if (filter_date == FILTER_DATE.DAY) {
			calendarMin.add(Calendar.DAY_OF_YEAR, -1);
			calendarMax.add(Calendar.DAY_OF_YEAR, 1);
		} else if (filter_date == FILTER_DATE.WEEK) {
			calendarMin.add(Calendar.WEEK_OF_YEAR, -1);
			calendarMax.add(Calendar.WEEK_OF_YEAR, 1);
		} else if (filter_date == FILTER_DATE.MONTH) {
			calendarMin.add(Calendar.MONTH, -1);
			calendarMax.add(Calendar.MONTH, 1);
		}
		return date.after(calendarMin.getTime()) && date.before(calendarMax.getTime());
	}

	public boolean checkStatus(Response resp) {
		if (status == null) {
			return true;
		}
		// REVIEW covers NOT_SELECT and CANDIDAT, which takes in any unrecognised status string
		// because getStatusCode maps it to NOT_SELECT.
		if (status == FILTER_STATUS.REVIEW) {
			return resp.getStatusCode() == Response.STATUS.NOT_SELECT
					|| resp.getStatusCode() == Response.STATUS.CANDIDAT;
		}
		if (status == FILTER_STATUS.ACEPTED) {
			return resp.getStatusCode() == Response.STATUS.CONFIRMED;
		}
		if (status == FILTER_STATUS.DELETED) {
			return resp.getStatusCode() == Response.STATUS.CANCELED;
		}
		return false;

	}
}
