package com.telrivan.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telrivan.BaseActivity;
import com.telrivan.R;

import java.io.IOException;

/**
 * Takes a request's messages on the main thread: hides the activity's wait dialog, then what 0
 * goes to work and what 1 to exception.
 */
public class AsyncHandler extends Handler {
	protected BaseActivity activity;

	public AsyncHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideWhaitDialog();
		if (msg.what == 0) {
			work(msg);
		} else {
			exception(msg);
		}
	}

	public void work(Message msg) {
	}

	public void exception(Message msg) {
		activity.showMessage(getExMessage((Exception) msg.obj, activity));
	}

	/**
	 * A network failure gives the no-connection text, any other exception its own message.
	 */
	public static String getExMessage(Exception ex, Context context) {
		if (ex instanceof IOException) {
			return context.getString(R.string.NoConnection);
		}
		return ex.getMessage();
	}
}
