/*
 * Summarizes the vacancy chosen earlier, read from the static VacansionFilter, and submits a
 * response for its order id. SetPositionResponse reports a Boolean to
 * setPositionResponseAsyncHandler. showDoneDialog turns that Boolean into a confirmation or a
 * duplicate notice, which finishes the screen with RESULT_OK or RESULT_CANCELED. The filter must
 * be assigned before the activity starts, because onCreate reads it at once.
 */
package com.telrivan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrivan.etc.Log;
import com.telrivan.http.AsyncHandler;
import com.telrivan.http.SetPositionResponse;
import com.telrivan.model.VacansionFilter;

public class ConfirmActivity extends BaseActivity {
	public static final String TAG="ConfirmActivity";

	public TextView confirmActivityTitle,VacansionSummary,selectProfesion,selectedProfesion,selectCity,selectedCity,selectDistrict;
	public TextView selectedDistrict,selectDate,selectedDate,selectSmena,selectedSmena,selectPayment,selectedPayment;
	public Button btnConfirmVacansion,btnAddOtherVacansion;
	
	/**
	 * Static and assigned from outside before launch; nothing in this class sets it, and it stays
	 * set after the screen closes.
	 */
	public static VacansionFilter filter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		setContentView(R.layout.activity_confirm);
		confirmActivityTitle = (TextView) findViewById(R.id.ConfirmActivity);
		VacansionSummary = (TextView) findViewById(R.id.VacansionSummary);
		selectProfesion = (TextView) findViewById(R.id.selectProfesion);
		selectedProfesion = (TextView) findViewById(R.id.selectedProfesion);
		selectCity = (TextView) findViewById(R.id.selectCity);
		selectedCity = (TextView) findViewById(R.id.selectedCity);
		selectDistrict = (TextView) findViewById(R.id.selectDistrict);
		selectedDistrict = (TextView) findViewById(R.id.selectedDistrict);
		selectDate = (TextView) findViewById(R.id.selectDate);
		selectedDate = (TextView) findViewById(R.id.selectedDate);
		selectSmena = (TextView) findViewById(R.id.selectSmena);
		selectedSmena = (TextView) findViewById(R.id.selectedSmena);
		selectPayment = (TextView) findViewById(R.id.selectPayment);
		selectedPayment = (TextView) findViewById(R.id.selectedPayment);

		btnConfirmVacansion = (Button) findViewById(R.id.btnConfirmVacansion);
		btnAddOtherVacansion = (Button) findViewById(R.id.btnAddOtherVacansion);
		
		loadFonts();
		
		loadVacansionInfo();
		}
	
	
	public void loadFonts() {
		Typeface tf=Typeface.createFromAsset(getAssets(), MyApplication.DEFF_FONT_PATH);
		confirmActivityTitle.setTypeface(tf,Typeface.NORMAL);
		VacansionSummary.setTypeface(tf,Typeface.NORMAL);
		selectProfesion.setTypeface(tf,Typeface.BOLD);
		selectedProfesion.setTypeface(tf,Typeface.NORMAL);
		selectCity.setTypeface(tf,Typeface.BOLD);
		selectedCity.setTypeface(tf,Typeface.NORMAL);
		selectDistrict.setTypeface(tf,Typeface.BOLD);
		selectedDistrict.setTypeface(tf,Typeface.NORMAL);
		selectDate.setTypeface(tf,Typeface.BOLD);
		selectedDate.setTypeface(tf,Typeface.NORMAL);
		selectSmena.setTypeface(tf,Typeface.BOLD);
		selectedSmena.setTypeface(tf,Typeface.NORMAL);
		selectPayment.setTypeface(tf,Typeface.BOLD);
		selectedPayment.setTypeface(tf,Typeface.NORMAL);
		btnConfirmVacansion.setTypeface(tf,Typeface.BOLD);
		btnAddOtherVacansion.setTypeface(tf,Typeface.BOLD);
		}

	private void loadVacansionInfo() {
		// filter is used directly, so a null filter fails here in onCreate; the payment value is
		// formatted by VacansionFilter.getformatPayment.
		selectedProfesion.setText(filter.vacansionName);
		selectedCity.setText(filter.cityName);
		selectedDistrict.setText(filter.districtName);
		selectedDate.setText(filter.data);
		selectedSmena.setText(filter.smena);
		selectedPayment.setText(VacansionFilter.getformatPayment(context,filter.payment1));
	}


	public void btnConfirmVacansion(View v){
		showWhaitDialog();
		SetPositionResponse setPositionResponse=new SetPositionResponse(context, setPositionResponseAsyncHandler);
		// Only the order id is sent; the other filter fields are used just for display.
		setPositionResponse.orderId=filter.getOrderId();
		setPositionResponse.execute();
	}
	
	private AsyncHandler setPositionResponseAsyncHandler=new AsyncHandler(this) {
	
	@Override
	public void work(Message msg) {
		// The Boolean is unboxed when passed to showDoneDialog, where true and false pick the two
		// dialogs.
		Boolean done=(Boolean) msg.obj;
		showDoneDialog(done);
		}
	};
	
	private void showDoneDialog(boolean done){
		AlertDialog.Builder dlg=new AlertDialog.Builder(this);
		// Each branch finishes only from its OK button; dismissing the dialog with back leaves the
		// screen open. done maps to the confirm text and RESULT_OK, otherwise the duplicate text
		// and RESULT_CANCELED.
		if(done){
			dlg.setTitle(R.string.app_name);
			dlg.setMessage(R.string.done_vacansion_confirm).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_OK);
				inBackPress=true;
				finish();
			}
		}).show();		
		}
		else{
			dlg.setTitle(R.string.app_name);
			dlg.setMessage(R.string.done_vacansion_dublicate).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setResult(RESULT_CANCELED);
					inBackPress=true;
					finish();
				}
			}).show();		
		}
	}
	
	public void btnBack(View v){
		setResult(RESULT_CANCELED);
		inBackPress=true;
		finish();
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		// The base version sets inBackPress, finishes and unregisters the receiver.
		super.onBackPressed();
	}
	
	public void btnAddOtherVacansion(View v){
		setResult(RESULT_CANCELED);
		// Takes the same path as back, with the result left at RESULT_CANCELED.
		super.onBackPressed();
	}
}
