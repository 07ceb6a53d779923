/*
 * Models one of the user's responses to a position: its ids, comments, the linked VacansionInfo
 * and a raw status string. getStatusCode maps the status string to the STATUS enum.
 * getStatusString and getStatusImg derive a localized label and a drawable from that enum.
 */
package com.telrivan.model;

import android.content.Context;

import com.telrivan.R;

public class Response {
	private String responseId;
	private String positionId;
	private String comments;
	private String status;
	private VacansionInfo vacansionInfo;

	public VacansionInfo getVacansionInfo() {
		return vacansionInfo;
	}

	public enum STATUS {
		NOT_SELECT, CANDIDAT, CONFIRMED, CANCELED
	}

	public void setVacansionInfo(VacansionInfo vacansionInfo) {
		this.vacansionInfo = vacansionInfo;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Matching is exact and case-sensitive, so any other text, e.g. "confirmed", falls back to
	 * NOT_SELECT; a null status throws NullPointerException.
	 */
	public STATUS getStatusCode() {
		if (status.equals("NOT_SELECT")) {
			return STATUS.NOT_SELECT;
		} else if (status.equals("CANDIDAT")) {
			return STATUS.CANDIDAT;
		} else if (status.equals("CONFIRMED")) {
			return STATUS.CONFIRMED;
		} else if (status.equals("CANCELED")) {
			return STATUS.CANCELED;
		} else {
			return STATUS.NOT_SELECT;
		}
	}

	/**
	 * CONFIRMED is labelled with StatusSelected, and getStatusCode is evaluated again for each
	 * branch tested.
	 */
	public String getStatusString(Context context) {
		if (getStatusCode() == STATUS.NOT_SELECT) {
			return context.getString(R.string.StatusNoSelect);
		} else if (getStatusCode() == STATUS.CANDIDAT) {
			return context.getString(R.string.StatusCandidat);
		} else if (getStatusCode() == STATUS.CONFIRMED) {
			return context.getString(R.string.StatusSelected);
		} else if (getStatusCode() == STATUS.CANCELED) {
			return context.getString(R.string.StatusCanceled);
		} else {
			return context.getString(R.string.StatusNoSelect);
		}
	}

	/**
	 * CANDIDAT shares the not-selected image with NOT_SELECT, so only CONFIRMED and CANCELED get
	 * their own icons.
	 */
	public int getStatusImg() {
		if (getStatusCode() == STATUS.NOT_SELECT) {
			return R.drawable.ic_notselected;
		} else if (getStatusCode() == STATUS.CANDIDAT) {
			return R.drawable.ic_notselected;
		} else if (getStatusCode() == STATUS.CONFIRMED) {
			return R.drawable.ic_confirm;
		} else if (getStatusCode() == STATUS.CANCELED) {
			return R.drawable.ic_canceled;
		} else {
			return R.drawable.ic_notselected;
		}
	}

	public String getResponseId() {
		return responseId;
	}

	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}
}
