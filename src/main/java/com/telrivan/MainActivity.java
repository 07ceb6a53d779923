package com.telrivan;

import android.os.Bundle;
import android.view.View;

/**
 * The main menu. A push notice sets one of the flags; the next resume clears it and opens that
 * screen.
 */
public class MainActivity extends BaseActivity {
	public static boolean isOpenVacansions = false;
	public static boolean isOpenCabinet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isOpenVacansions) {
			isOpenVacansions = false;
			runActivity(VacanciesActivity.class);
		} else if (isOpenCabinet) {
			isOpenCabinet = false;
			runActivity(CabinetActivity.class);
		}
	}

	public void btnVacancies(View v) {
		runActivity(VacanciesActivity.class);
	}

	public void btnCabinet(View v) {
		runActivity(CabinetActivity.class);
	}
}
