/*
 * Sends a GET to getPricePerHour with the base64 user id and the shared signature, then reads
 * price_per_hour from the reply once success is true. Any failure, a network error included, is
 * sent as what 1.
 */
package com.telrivan.http;

import android.content.Context;
import android.os.Handler;

import com.telrivan.model.Auth;

import org.apache.http.message.BasicNameValuePair;

/**
 * Loads the pay rate from which unpaid users need the subscription. It arrives on what 0 as an
 * Integer.
 */
public class GetPricePerHour extends Async {
	private static final String TAG = GetPricePerHour.class.getSimpleName();

	public GetPricePerHour(Context context, Handler handler) {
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
		try {
			httpParam.add(new BasicNameValuePair("user_id", Auth
					.getUserIdBase64(context)));
			httpParam.add(new BasicNameValuePair("signature", GetAllVacansionsV2.getSignature(context)));
			httpRez = Http.get(context, Http.SERVER_NAME, "getPricePerHour", httpParam);
			preParseRez();
			checkSuccess();
			// getInt throws on a missing or non-numeric field, so the handler never receives a
			// default price.
			sendMess(0, Integer.valueOf(jRoot.getInt("price_per_hour")));
		} catch (Exception e) {
			sendMess(1, e);
			return null;
		}
		return null;
	}
}
