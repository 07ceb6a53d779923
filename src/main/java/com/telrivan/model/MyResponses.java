/*
 * Holds the parsed responses; callers add to the list that the getter returns.
 */
package com.telrivan.model;

import java.util.ArrayList;

public class MyResponses {
	private ArrayList<Response> responses = new ArrayList<Response>();

	public ArrayList<Response> getResponses() {
		return responses;
	}
}
