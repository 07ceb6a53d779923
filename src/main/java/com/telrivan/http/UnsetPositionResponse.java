/*
 * Withdraws one of the user's responses, identified by response_id, through a background request
 * to the unsetPositionResponse method carrying user_id and signature. The reply maps to
 * sendMess(0, true) on success and to sendMess(0, false) when error_msg is exactly "Tabel bloced".
 * A null response_id, a failed request or any other error goes out as code 1 with an Exception.
 */
package com.telrivan.http;

import android.content.Context;
import android.os.Handler;

import com.telrivan.model.Auth;

import org.apache.http.message.BasicNameValuePair;

public class UnsetPositionResponse extends Async {
	private static final String TAG = UnsetPositionResponse.class
			.getSimpleName();

	public String response_id;

	public UnsetPositionResponse(Context context, Handler handler) {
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
		// Checked before any parameter is added, so a missing id never reaches the server.
		if (response_id == null) {
			sendMess(1, new Exception("response_id == null!"));
			return null;
		}
		try {
			httpParam.add(new BasicNameValuePair("user_id", Auth
					.getUserIdBase64(context)));
			httpParam.add(new BasicNameValuePair("response_id", response_id));
			httpParam.add(new BasicNameValuePair("signature", GetAllVacansionsV2.getSignature(context)));
			httpRez = Http.get(context, Http.SERVER_NAME,
					"unsetPositionResponse", httpParam);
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
			if (stringError.equals("Tabel bloced")) {
				sendMess(0, false);
				return;
			}
			throw new Exception(stringError);
		}
	}
}
