/*
 * Sends a GET to getMyResponses with the base64 user id and the shared signature, and turns the
 * reply's responses array into one MyResponses on the background thread. Each entry's vacansion
 * object goes through the same parser as the vacancy list. Any exception, whether a false success
 * or a malformed entry, is sent as what 1 instead of a result.
 */
package com.telrivan.http;

import android.content.Context;
import android.os.Handler;

import com.telrivan.model.Auth;
import com.telrivan.model.MyResponses;
import com.telrivan.model.Response;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the user's responses. The result arrives on what 0 as MyResponses.
 */
public class GetMyResponses extends Async {
	private static final String TAG = GetMyResponses.class.getSimpleName();

	public GetMyResponses(Context context, Handler handler) {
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
			httpRez = Http.get(context, Http.SERVER_NAME, "getMyResponses", httpParam);
			preParseRez();
			parseRez();
		} catch (Exception e) {
			sendMess(1, e);
			return null;
		}
		return null;
	}

	/**
	 * response_id and position_id stay null when the server gives none.
	 */
	private void parseRez() throws Exception {
		checkSuccess();
		MyResponses myResponses = new MyResponses();
		JSONArray responses = jRoot.getJSONArray("responses");
		for (int i = 0; i < responses.length(); i++) {
			JSONObject item = responses.getJSONObject(i);
			Response response = new Response();
			// isNull is true both for an absent key and for an explicit JSON null, so either case
			// gives null rather than the string "null".
			response.setResponseId(item.isNull("response_id") ? null : item.getString("response_id"));
			response.setPositionId(item.isNull("position_id") ? null : item.getString("position_id"));
			response.setComments(item.optString("comments", ""));
			// status and vacansion are required: getString and getJSONObject throw when either is
			// missing, which fails the whole list.
			response.setStatus(item.getString("status"));
			response.setVacansionInfo(GetAllVacansionsV2.parseVacansionInfo(item.getJSONObject("vacansion")));
			myResponses.getResponses().add(response);
		}
		sendMess(0, myResponses);
	}
}
