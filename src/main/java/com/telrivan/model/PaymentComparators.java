/*
 * Sorts Payment objects ascending by the natural order of getName(); a null left-hand name throws
 * NullPointerException.
 */
package com.telrivan.model;

import java.util.Comparator;

public class PaymentComparators {

	public static final Comparator<Payment> NAME_ASC = new Comparator<Payment>() {
		@Override
		public int compare(final Payment lhs, final Payment rhs) {
			return lhs.getName().compareTo(rhs.getName());
		}
	};
}
