/*
 * Sends the user's contact profile to the server as one background request and reports the outcome
 * through sendMess. A caller fills the public fields and then runs the task. doInBackground checks
 * the fields, turns each into a request parameter next to user_id and signature, calls the
 * setUserContactData method and hands the reply to parseRez. Results go out with code 0 as a
 * ServerResponse, and failures go out with code 1 as an Exception.
 */
package com.telrivan.http;

import android.content.Context;
import android.os.Handler;

import com.telrivan.model.Auth;
import com.telrivan.model.ServerResponse;

import org.apache.http.message.BasicNameValuePair;

public class SetUserContactData extends Async {
	private static final String TAG = SetUserContactData.class.getSimpleName();

	public String sername; // Фамилия
	public String name; // Имя
	public String otchestvo; // Отчество
	public String birthday; // Дата рождения
	public String year; // Год рождения
	public String contact_phone1; // Телефон контактный 1
	public String contact_phone2; // Телефон контактный 2
	public String sex; // Пол
	public String skype; // имя скайпа
	public String email; // Емейл
	public boolean preferred_call;
	public boolean preferred_sms;
	public boolean preferred_skype;
	public boolean preferred_email;
	public String worker_note;

	/**
	 * Both the success reply and the handled-error reply use this single instance, so each run
	 * sends the same object with code 0.
	 */
	private ServerResponse response = new ServerResponse();

	public SetUserContactData(Context context, Handler handler) {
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
		// Every String field must be set, even to an empty string, or the request is not sent; the
		// four preferred_ flags are primitives and need no check.
		if (sername == null || name == null || otchestvo == null
				|| birthday == null || year == null || contact_phone1 == null
				|| contact_phone2 == null || sex == null || skype == null
				|| email == null || worker_note == null) {
			sendMess(
					1,
					new Exception(
							"vacansion_name_id, city_id, district_id, birthday, year,filter_date, smena, payment, email, worker_note == null!"));
			return null;
		}
		try {
			httpParam.add(new BasicNameValuePair("user_id", Auth
					.getUserIdBase64(context)));
			httpParam.add(new BasicNameValuePair("sername", sername));
			httpParam.add(new BasicNameValuePair("name", name));
			httpParam.add(new BasicNameValuePair("otchestvo", otchestvo));
			httpParam.add(new BasicNameValuePair("birthday", birthday));
			httpParam.add(new BasicNameValuePair("year", year));
			httpParam.add(new BasicNameValuePair("contact_phone1",
					contact_phone1));
			httpParam
					.add(new BasicNameValuePair("contact_phone2", contact_phone2));
			httpParam.add(new BasicNameValuePair("sex", sex));
			httpParam.add(new BasicNameValuePair("skype", skype));
			httpParam.add(new BasicNameValuePair("email", email));
			// Flags go out as "1" or "0", e.g. preferred_sms true and preferred_call false send
			// preferred_sms=1 and preferred_call=0.
			httpParam.add(new BasicNameValuePair("preferred_call",
					preferred_call ? "1" : "0"));
			httpParam.add(new BasicNameValuePair("preferred_sms",
					preferred_sms ? "1" : "0"));
			httpParam.add(new BasicNameValuePair("preferred_skype",
					preferred_skype ? "1" : "0"));
			httpParam.add(new BasicNameValuePair("preferred_email",
					preferred_email ? "1" : "0"));
			httpParam.add(new BasicNameValuePair("worker_note", worker_note));
			httpParam.add(new BasicNameValuePair("signature", GetAllVacansionsV2.getSignature(context)));
			httpRez = Http.get(context, Http.SERVER_NAME, "setUserContactData",
					httpParam);
			// parseRez reads jRoot, so it runs only after preParseRez returns without throwing; an
			// exception from either lands in the catch below and is reported as code 1.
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
		// A missing success value comes back as null and is treated as failure.
		if (boolSuccess != null && boolSuccess) {
			response.setSuccess(true);
			sendMess(0, response);
		} else {
			String stringError = jRoot.getString("error_msg");
			int intCode = jRoot.getInt("error_code");
			// error_code 1 is a refusal passed on as a normal result, with success false and the
			// server's message sent with code 0; any other code is thrown and reported as code 1.
			if (intCode == 1) {
				response.setSuccess(false);
				response.setMsg(stringError);
				sendMess(0, response);
				return;
			}
			throw new Exception(stringError);
		}
	}
}
