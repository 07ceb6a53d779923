/*
 * Sorts ascending by the natural ordering of getName(); a null name on the left side throws
 * NullPointerException.
 */
package com.telrivan.model;

import java.util.Comparator;

public class NameComparators {

	public static final Comparator<Name> NAME_ASC = new Comparator<Name>() {
		@Override
		public int compare(final Name lhs, final Name rhs) {
			return lhs.getName().compareTo(rhs.getName());
		}
	};
}
