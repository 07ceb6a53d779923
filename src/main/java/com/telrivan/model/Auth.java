/*
 * Static helpers that read and store the user id through Setting and derive encoded forms of it.
 */
package com.telrivan.model;

import android.content.Context;
import android.util.Base64;

import com.telrivan.etc.Setting;

public class Auth {
	public static String getUserId(Context context) {
		return Setting.getUserId(context);
	}

	public static void setUserId(Context context, String user_id) {
		Setting.setUserId(context, user_id);
	}

	/**
	 * The bytes use the platform default charset.
	 */
	public static String getUserIdBase64(Context context) {
		return new String(Base64.encode(getUserId(context).getBytes(), Base64.DEFAULT));
	}

	/**
	 * Strips every "@", ".", ":" and "+" from the id, e.g. "a.b@c:1+2" becomes "abc12".
	 */
	public static String getPushUserId(Context context) {
		return getUserId(context).replace("@", "").replace(".", "")
				.replace(":", "").replace("+", "");
	}
}
