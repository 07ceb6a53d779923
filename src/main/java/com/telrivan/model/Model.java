/*
 * Stores the application context in a static field after first passing it to
 * Setting.getExternalDirPath, whose result is discarded.
 */
package com.telrivan.model;

import android.content.Context;

import com.telrivan.etc.Setting;

public class Model {
	private static Context context;

	public static void setContext(Context context) {
		Setting.getExternalDirPath(context);

		Model.context = context;
	}
}
