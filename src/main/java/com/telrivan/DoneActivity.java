/*
 * Final notice screen whose text is chosen by the static isVacansionDone flag, read once in
 * onCreate, and whose button finishes it directly.
 */
package com.telrivan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrivan.etc.Log;

public class DoneActivity extends BaseActivity {
	public static final String TAG="DoneActivity";
	public static boolean isVacansionDone=true;
	private TextView doneInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.activity_done);
		doneInfo=(TextView) findViewById(R.id.doneInfo);
		if(isVacansionDone)doneInfo.setText(R.string.done_vacansion_confirm);
		else doneInfo.setText(R.string.done_push_register);
		}

	public void btnDone(View v){
		// Setting the flag skips the base onBackPressed detour and goes straight to
		// Activity.finish.
		inBackPress=true;
	    finish();
	    }
}
