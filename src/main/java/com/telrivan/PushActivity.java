package com.telrivan;

import android.os.Bundle;

/**
 * Opened by a push notice's tap through PushService: starts MainActivity, which opens the screen
 * that the push's flag names.
 */
public class PushActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		runActivity(MainActivity.class);
		inBackPress = true;
		finish();
	}
}
