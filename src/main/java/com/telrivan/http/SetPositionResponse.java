/*
 * Sends a GET to setPositionResponse with the base64 user id, the order id and the shared
 * signature. orderId is a public field that has to be set before execute; a null orderId is
 * reported as what 1 before any network call. Unlike the other requests, parseRez reads success
 * itself instead of calling checkSuccess.
 */
package com.telrivan.http;

import android.content.Context;
import android.os.Handler;

import com.telrivan.model.Auth;

import org.apache.http.message.BasicNameValuePair;

/**
 * Responds to an order. what 0 carries true on success, false when this user already responded to
 * it (error code 1); any other error is thrown and reported with what 1.
 */
public class SetPositionResponse extends Async {
	private static final String TAG = SetPositionResponse.class.getSimpleName();

	public String orderId;

	public SetPositionResponse(Context context, Handler handler) {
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
		if (orderId == null) {
			sendMess(1, new Exception("orderId == null!"));
			return null;
		}
		try {
			httpParam.add(new BasicNameValuePair("user_id", Auth
					.getUserIdBase64(context)));
			httpParam.add(new BasicNameValuePair("orderId", orderId));
			httpParam.add(new BasicNameValuePair("signature", GetAllVacansionsV2.getSignature(context)));
			httpRez = Http.get(context, Http.SERVER_NAME, "setPositionResponse", httpParam);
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
			sendMess(0, Boolean.valueOf(true));
		} else {
			// error_msg is read before the code check, so a reply without it throws even when the
			// error code is 1.
			String stringError = jRoot.getString("error_msg");
			// optInt gives 0 when error_code is absent, so only an explicit 1 counts as the repeat
			// case.
			if (jRoot.optInt("error_code") == 1) {
				sendMess(0, Boolean.valueOf(false));
				return;
			}
			throw new Exception(stringError);
		}
	}
}
