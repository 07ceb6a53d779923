/*
 * Common base for the app's screens. onCreate starts a Mint session, passes the application
 * context to Setting and Model, registers a receiver for CLOSE_ACTION, hides the action bar and
 * builds two wait dialogs. Helpers start activities without animation and show toasts or OK
 * dialogs. finish and onBackPressed work together through inBackPress, so a plain finish call is
 * routed through onBackPressed first. sendCloseAction finishes each screen whose receiver is still
 * registered.
 */
package com.telrivan;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.splunk.mint.Mint;
import com.telrivan.dialog.WaitDialog;
import com.telrivan.etc.LibHelper;
import com.telrivan.etc.Setting;
import com.telrivan.model.Model;

public class BaseActivity extends Activity {
	protected Context context;
	protected BaseActivity activity;
	public final static String CLOSE_ACTION="CLOSE_ACTION";
	private BroadcastReceiver receiver;

	/**
	 * Guards finish: while false, finish defers to onBackPressed. Subclasses set it true right
	 * before finishing themselves.
	 */
	boolean inBackPress=false;
	
	public WaitDialog waitDialog,waitDialogForVacanciesScreen;
	
	public final static int TOAST_MARGIN=70;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context holds the application context, not this activity; it serves toasts and model
        // calls, while dialogs are built on activity or this.
        context = getApplicationContext();
        activity=this;
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        Setting.getExternalDirPath(context);
        Model.setContext(context);
        // The receiver registered here is unregistered in stopReciver, which both onBackPressed
        // and onDestroy call.
        startReciver();
        // getActionBar exists only from API 11, so older devices skip hiding it; the null check
        // covers themes without an action bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            ActionBar actionBar=getActionBar();
            if(actionBar!=null){
                actionBar.hide();
            }
        }
        waitDialog=new WaitDialog(activity);
        waitDialogForVacanciesScreen=new WaitDialog(activity);
    }

	protected void onStart() {
		super.onStart();
		}
	
	protected void onStop(){
		super.onStop();
		}
	
	public void showWhaitDialog(){
		waitDialog.showDialog();
		}
	
	public void hideWhaitDialog(){
		waitDialog.hideDialog();
		}

	public void runActivity(Class<?> cls){
		Intent intent=new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);        
		startActivity(intent);
		}

	public void runActivityForRes(Class<?> cls,int REQ_CODE){
		Intent intent=new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);        
		startActivityForResult(intent, REQ_CODE);
		}

	public void showMessage(String str){
		Log.d("showMessage", str);
		Toast toast=Toast.makeText(context, str, Toast.LENGTH_SHORT);
		// TOAST_MARGIN is in dp; LibHelper.dpToPx turns it into the vertical offset in pixels from
		// the top.
		toast.setGravity(Gravity.TOP, 0, LibHelper.dpToPx(context, TOAST_MARGIN));
		toast.show();
		}

	public void showMessage(int resID){
		showMessage(getString(resID));
		}
	
	public void delay(long delay){
		Log.d("delay", delay+" ms");
		// Blocks the calling thread for the given milliseconds; an interruption is swallowed, so
		// the method just returns early.
		try{Thread.sleep(delay);}catch(Exception ex){}
		}

	public void showMessageEx(int titleId,int msgId){
		showMessageEx(getString(titleId), getString(msgId));
		}
	
	public void showMessageEx(String title,String msg){
		AlertDialog.Builder dlg=new AlertDialog.Builder(this);
		// A null title leaves the dialog untitled; the OK button has no listener and only
		// dismisses it.
		if(title!=null)
			dlg.setTitle(title);
		dlg.setMessage(msg).setPositiveButton("OK", null).show();
		}
	
	protected void startReciver() {
		IntentFilter filter=new IntentFilter();
		filter.addAction(CLOSE_ACTION);
		receiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onCloseActionBroadcastReceiver(context, intent);
				}
			};
		registerReceiver(receiver, filter);
		}
	
	protected void stopReciver() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// as on the second call after onBackPressed and then onDestroy; it is caught and only
		// printed.
		try{unregisterReceiver(receiver);}catch (Exception e) {e.printStackTrace();}
		}

	public void onCloseActionBroadcastReceiver(Context context, Intent intent) {
		Log.d("TAG", "CLOSE_ACTION activity:"+getClass().getSimpleName());
		// Setting the flag first makes the finish below reach Activity.finish directly instead of
		// going into onBackPressed.
		inBackPress=true;
		finish();
		}
	
	public static void sendCloseAction(Context context){
		Log.d("TAG", "sendFinishAction");
		// An implicit broadcast with CLOSE_ACTION reaches each activity whose receiver from
		// startReciver is still registered, and each of them finishes.
		Intent intent=new Intent();
		intent.setAction(BaseActivity.CLOSE_ACTION);
		context.sendBroadcast(intent);		
		}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("TAG", "onConfigurationChanged");
		}
	
	@Override
	public void finish() {
		// Example: finish called with inBackPress false goes to the base onBackPressed, which sets
		// the flag and calls finish again, which now reaches Activity.finish.
		if(inBackPress)super.finish();
		else onBackPressed();
		}
	
	@Override
	public void onBackPressed() {
		inBackPress=true;
		// finish runs with the flag already set; only then is the receiver unregistered, so no
		// later CLOSE_ACTION reaches this finishing screen.
		finish();
		stopReciver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopReciver();
		if(waitDialog!=null)waitDialog.release();
		if(waitDialogForVacanciesScreen!=null)waitDialogForVacanciesScreen.release();
		}
}
