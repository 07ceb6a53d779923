/*
 * Picks a user id once and then hands over to MainActivity. onCreate goes straight on when Auth
 * already holds an id; otherwise it fills the list with the phone number and each device account,
 * and fills it again when the permission check reports every permission granted. A tapped row
 * reaches adapterHandler as a "click" message with the row index in arg1. The number dialog hands
 * back typed text instead. Both paths end in login, which stores the id, starts MainActivity and
 * finishes this screen.
 */
package com.telrivan;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;
import android.view.View;
import android.widget.ListView;

import com.telrivan.adapter.AuthAdapter;
import com.telrivan.dialog.NumberDialog;
import com.telrivan.etc.MyPermission;
import com.telrivan.model.Auth;
import com.telrivan.model.AuthItem;

import java.util.ArrayList;

/**
 * Identity screen: the user picks the line number, a device account or a typed number as the user
 * id. A stored user id skips it.
 */
public class LoginActivity extends BaseActivity {
	private ArrayList<AuthItem> list = new ArrayList<AuthItem>();
	private AuthAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		if (!Auth.getUserId(context).isEmpty()) {
			runNextScreen();
			return;
		}
		// The adapter is given this same list instance, so loadList refills it in place and only
		// has to call notifyDataSetChanged.
		adapter = new AuthAdapter(context, adapterHandler, list);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		loadList();
		// The line number is listed only once READ_PHONE_STATE is granted.
		MyPermission.havePermission(activity, context, new MyPermission.HavePermissionListener() {
			@Override
			public void areAllPermissionsGranted() {
				loadList();
			}

			@Override
			public void areAllPermissionsNotGranted() {
			}
		});
	}

	private void loadList() {
		// Cleared first, so the second call from the permission callback does not list every
		// account twice.
		list.clear();
		String phone = RegisterActivity.getPhoneNumber(context);
		if (!phone.isEmpty()) {
			list.add(new AuthItem(AuthItem.TYPE.PHONE, phone));
		}
		for (Account account : AccountManager.get(context).getAccounts()) {
			if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
				list.add(new AuthItem(AuthItem.TYPE.EMAIL, account.name));
			} else {
				list.add(new AuthItem(AuthItem.TYPE.OTHER, account.name));
			}
		}
		adapter.notifyDataSetChanged();
	}

	private Handler adapterHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if ("click".equals(msg.obj)) {
				// arg1 is used as an index into list, the same list the adapter shows.
				login(list.get(msg.arg1).getName());
			}
		}
	};

	public void btnNumber(View v) {
		new NumberDialog(new NumberDialog.OnOkClickListener() {
			@Override
			public void onOkClick(String data) {
				login(data);
			}
		}).show(getFragmentManager(), "NumberDialog");
	}

	private void login(String userId) {
		// The id is stored before the next screen starts, so a later onCreate here finds it and
		// skips the list.
		Auth.setUserId(context, userId);
		runNextScreen();
	}

	private void runNextScreen() {
		runActivity(MainActivity.class);
		finish();
	}
}
