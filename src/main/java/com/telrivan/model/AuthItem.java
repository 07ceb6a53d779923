/*
 * One identity choice on the login list: its kind, plus the text that login stores as the user id.
 */
package com.telrivan.model;

public class AuthItem {
	public enum TYPE {
		PHONE, EMAIL, OTHER
	}

	private TYPE type;
	private String name;

	public AuthItem(TYPE type, String name) {
		this.type = type;
		this.name = name;
	}

	public TYPE getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
