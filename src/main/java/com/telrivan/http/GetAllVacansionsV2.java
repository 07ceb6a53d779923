/*
 * Sends one GET to getAllVacansionsV2 with the base64 user id, the count flag and the signature,
 * then parses the JSON on the background thread. A bad start, a network or HTTP failure, a JSON
 * error or a false success each end as a what 1 message carrying the exception. parseVacansionInfo
 * and getSignature are static, so the other requests reuse them for their vacancy entries and
 * signatures.
 */
package com.telrivan.http;

import android.content.Context;
import android.os.Handler;

import com.telrivan.model.Auth;
import com.telrivan.model.VacansionInfo;
import com.telrivan.model.VacansionInfoResponse;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Loads every vacancy. The result arrives on what 0 as a VacansionInfoResponse.
 */
public class GetAllVacansionsV2 extends Async {
	private static final String TAG = GetAllVacansionsV2.class.getSimpleName();

	/**
	 * true asks the server for no place counts, which it then gives as -1.
	 */
	public boolean vacantion_count_disable = true;

	public GetAllVacansionsV2(Context context, Handler handler) {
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
			// The boolean goes over the wire as the text "1" or "0".
			httpParam.add(new BasicNameValuePair("vacantion_count_disable",
					vacantion_count_disable ? "1" : "0"));
			httpParam.add(new BasicNameValuePair("signature", getSignature(context)));
			httpRez = Http.get(context, Http.SERVER_NAME,
					"getAllVacansionsV2", httpParam);
			// preParseRez fills jRoot and parseRez reads it, so the order of these two calls
			// matters.
			preParseRez();
			parseRez();
		} catch (Exception e) {
			sendMess(1, e);
			return null;
		}
		return null;
	}

	private void parseRez() throws Exception {
		checkSuccess();
		VacansionInfoResponse response = new VacansionInfoResponse();
		// getBoolean throws when user_register is missing, which fails the whole request instead
		// of falling back to a default.
		response.setUserRegister(jRoot.getBoolean("user_register"));
		JSONArray vacansions = jRoot.getJSONArray("vacansions");
		for (int i = 0; i < vacansions.length(); i++) {
			// Each element must be an object, because getJSONObject throws on anything else and
			// the whole load then fails with what 1.
			response.getList().add(parseVacansionInfo(vacansions.getJSONObject(i)));
		}
		// Sent only after every entry has parsed, so the handler gets either the full list or an
		// exception, never part of the list.
		sendMess(0, response);
	}

	/**
	 * One order as the server sends it. A missing text field becomes "".
	 */
	static VacansionInfo parseVacansionInfo(JSONObject item) {
		VacansionInfo info = new VacansionInfo();
		info.setOrderId(item.optString("order_id", ""));
		info.setClientId(item.optString("client_id", ""));
		info.setClientShortName(item.optString("client_short_name", ""));
		// optInt gives 0 when the field is missing or not numeric, unlike the text fields, which
		// fall back to "".
		info.setVacansionCount(item.optInt("vacansion_count"));
		info.setPayPerHour(item.optInt("pay_per_hour"));
		info.setSmenaHours(item.optString("smena_hours", ""));
		info.setActualAddress(item.optString("actual_address", ""));
		info.setMarketplaceActualStreet(item.optString("marketplace_actual_street", ""));
		info.setVacansionName(item.optString("vacansion_name", ""));
		info.setCityId(item.optString("city_id", ""));
		info.setCityName(item.optString("city_name", ""));
		info.setDistrictId(item.optString("district_id", ""));
		info.setDistrictName(item.optString("district_name", ""));
		info.setData(item.optString("data", ""));
		info.setSmena(item.optString("smena", ""));
		info.setPayment1(item.optString("payment1", ""));
		info.setPaymentComent1(item.optString("payment_coment1", ""));
		info.setPayment2(item.optString("payment2", ""));
		info.setPaymentComent2(item.optString("payment_coment2", ""));
		return info;
	}

	/**
	 * MD5 hex of the stored user id followed by the package name.
	 */
	public static String getSignature(Context context) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					(Auth.getUserId(context) + context.getPackageName()).getBytes("UTF-8"));
			// BigInteger with signum 1 reads the 16 digest bytes as a positive number. %032x pads
			// the result to 32 hex digits, so a digest whose first byte is 0x0a still gives a
			// string that starts with "0a".
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// Any failure yields an empty signature instead of an exception, so the request still
			// goes out.
			return "";
		}
	}
}
