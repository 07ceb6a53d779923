package com.telrivan.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The base of every request: runs in the background and reports to the handler, what 0 with the
 * result, what 1 with the exception.
 */
public abstract class Async extends AsyncTask<Void, Void, Void> {
	protected Context context;
	protected Handler handler;
	protected ArrayList<NameValuePair> httpParam = new ArrayList<NameValuePair>();
	protected String httpRez;
	protected JSONObject jRoot;

	public Async(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	protected boolean preInit() {
		return context != null && handler != null;
	}

	protected void sendMess(int what, Object obj) {
		handler.sendMessage(Message.obtain(handler, what, obj));
	}

	protected void preParseRez() throws Exception {
		jRoot = new JSONObject(httpRez);
	}

	/**
	 * Throws the server's error_msg unless the answer's success is true.
	 */
	protected void checkSuccess() throws Exception {
		Boolean boolSuccess = tryGetBoolean(jRoot, "success");
		if (boolSuccess == null || !boolSuccess) {
			throw new Exception(jRoot.getString("error_msg"));
		}
	}

	protected Boolean tryGetBoolean(JSONObject json, String name) {
		try {
			return json.getBoolean(name);
		} catch (Exception e) {
			return null;
		}
	}
}
