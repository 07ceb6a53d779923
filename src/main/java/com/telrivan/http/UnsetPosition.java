/*
 * Asks the server to drop the user's position given by position_id, sending user_id and signature
 * with it in a background request to the Unsetposition method. A true success is reported as
 * sendMess(0, true) and the "Tabel bloced" error as sendMess(0, false). Anything else, including a
 * null position_id, is reported as code 1 with an Exception.
 */
package com.telrivan.http;

import android.content.Context;
import android.os.Handler;

import com.telrivan.model.Auth;

import org.apache.http.message.BasicNameValuePair;

public class UnsetPosition extends Async {
	private static final String TAG = UnsetPosition.class.getSimpleName();

	public String position_id;

	public UnsetPosition(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected Void doInBackground(Void... params) {
		Thread.currentThread().setName(TAG);
		if (!preInit()) {
			sendMess(1,
					new Exception("bad start params"));
			return null;
		}
		if (position_id == null) {
			sendMess(1, new Exception("position_id == null!"));
			return null;
		}
		try {
			httpParam.add(new BasicNameValuePair("user_id", Auth
					.getUserIdBase64(context)));
			httpParam.add(new BasicNameValuePair("position_id", position_id));
			httpParam.add(new BasicNameValuePair("signature", GetAllVacansionsV2.getSignature(context)));
			httpRez = Http
					.get(context, Http.SERVER_NAME, "Unsetposition", httpParam);
			preParseRez();
			parseRez();
		} catch (Exception e) {
			sendMess(1, e);
			return null;
		}
		return null;
	}

	private void parseRez() throws Exception {
		Boolean boolSuccess = tryGetBoolean(jRoot, "success");
		if (boolSuccess != null && boolSuccess) {
			sendMess(0, true);
		} else {
			String stringError = jRoot.getString("error_msg");
			// The match on the message text is exact and case-sensitive; any other wording is
			// thrown and becomes a code 1 report.
			if (stringError.equals("Tabel bloced")) {
				sendMess(0, false);
				return;
			}
			throw new Exception(stringError);
		}
	}
}
