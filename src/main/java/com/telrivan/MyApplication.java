package com.telrivan;

import android.app.Application;

import com.parse.Parse;

public class MyApplication extends Application {
	public static final String DEFF_FONT_PATH = "fonts/calibri.ttf";

	/**
	 * Parse talks to the server that the string resources name: the stub server on this machine.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server_url))
				.build());
	}
}
