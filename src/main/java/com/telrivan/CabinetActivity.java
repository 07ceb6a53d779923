/*
 * Shows the user's own responses fetched by GetMyResponses and lets the user filter them by period
 * and status and withdraw entries. One SmenaFilter instance is shared: the filter buttons change
 * it, hand it to SmenaAdapter and redraw the radio buttons from it, and each loaded list is handed
 * over with it, so the choice survives reloads. The adapter reports row actions through
 * adapterHandler. A confirmed withdrawal sends UnsetPosition and/or UnsetPositionResponse, and
 * their success reloads the list. Leaving sets RESULT_CANCELED, except the add-another button,
 * which returns RESULT_OK and opens VacanciesActivity.
 */
package com.telrivan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telrivan.adapter.SmenaAdapter;
import com.telrivan.etc.Log;
import com.telrivan.http.AsyncHandler;
import com.telrivan.http.GetMyResponses;
import com.telrivan.http.UnsetPosition;
import com.telrivan.http.UnsetPositionResponse;
import com.telrivan.model.MyResponses;
import com.telrivan.model.Response;
import com.telrivan.model.SmenaFilter;

import java.util.ArrayList;

public class CabinetActivity extends BaseActivity {
	public static final String TAG = "CabinetActivity";
	private TextView cabinetActivityTitle,Period,Status,PeriodAll,Period1D,Period1W,Period1M,StatusAll,UnsetSmenaInfo,SmenaListEmpty,productOfCompany;
	private RadioButton rbPeriodAll,rbPeriod1D,rbPeriod1W,rbPeriod1M,rbStatusAll,rbStatusNoSelect,rbStatusCandidat,rbStatusDeleted;
	private Button btnAddOtherVacansion;
	private ListView listView;
    /**
     * Starts empty. Null fields in SmenaFilter mean no restriction and show as the All radio
     * buttons.
     */
    private SmenaFilter filter=new SmenaFilter();

	private SmenaAdapter adapter;
	/**
	 * Row index taken from the latest adapter message; the confirm listener reads this field
	 * rather than a captured value.
	 */
	private int pos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		setContentView(R.layout.activity_cabinet);
		cabinetActivityTitle = (TextView) findViewById(R.id.CabinetActivity);
		Period = (TextView) findViewById(R.id.Period);
		Status = (TextView) findViewById(R.id.Status);
		PeriodAll = (TextView) findViewById(R.id.PeriodAll);
		Period1D = (TextView) findViewById(R.id.Period1D);
		Period1W = (TextView) findViewById(R.id.Period1W);
		Period1M = (TextView) findViewById(R.id.Period1M);
		StatusAll = (TextView) findViewById(R.id.StatusAll);
		UnsetSmenaInfo = (TextView) findViewById(R.id.UnsetSmenaInfo);
		SmenaListEmpty = (TextView) findViewById(R.id.SmenaListEmpty);
		productOfCompany = (TextView) findViewById(R.id.productOfCompany);
		rbPeriodAll = (RadioButton) findViewById(R.id.rbPeriodAll);
		rbPeriod1D = (RadioButton) findViewById(R.id.rbPeriod1D);
		rbPeriod1W = (RadioButton) findViewById(R.id.rbPeriod1W);
		rbPeriod1M = (RadioButton) findViewById(R.id.rbPeriod1M);
		rbStatusAll = (RadioButton) findViewById(R.id.rbStatusAll);
		rbStatusNoSelect = (RadioButton) findViewById(R.id.rbStatusNoSelect);
		rbStatusCandidat = (RadioButton) findViewById(R.id.rbStatusCandidat);
		rbStatusDeleted = (RadioButton) findViewById(R.id.rbStatusDeleted);
		listView = (ListView) findViewById(R.id.listView);
		btnAddOtherVacansion = (Button) findViewById(R.id.btnAddOtherVacansion);
		
		loadFonts();
		
		// The adapter has to exist before the reload callback or a filter button uses it, so the
		// list is set up with an empty list before the first fetch.
		initListView();

		reloadFilterInfo();
		reloadMyResponses();
		}
	
	public void btnBack(View v){
		setResult(RESULT_CANCELED);
		inBackPress=true;
		finish();
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		inBackPress=true;
		finish();
	}

	public void loadFonts() {
		Typeface tf=Typeface.createFromAsset(getAssets(), MyApplication.DEFF_FONT_PATH);
		cabinetActivityTitle.setTypeface(tf,Typeface.NORMAL);
		Period.setTypeface(tf,Typeface.NORMAL);
		Status.setTypeface(tf,Typeface.NORMAL);
		PeriodAll.setTypeface(tf,Typeface.NORMAL);
		Period1D.setTypeface(tf,Typeface.NORMAL);
		Period1W.setTypeface(tf,Typeface.NORMAL);
		Period1M.setTypeface(tf,Typeface.NORMAL);
		StatusAll.setTypeface(tf,Typeface.NORMAL);
		UnsetSmenaInfo.setTypeface(tf,Typeface.NORMAL);
		SmenaListEmpty.setTypeface(tf,Typeface.NORMAL);
		productOfCompany.setTypeface(tf,Typeface.NORMAL);
		btnAddOtherVacansion.setTypeface(tf,Typeface.BOLD);
	}
	
	private void reloadFilterInfo(){
//		period filter
		rbPeriodAll.setChecked(false);
		// Each radio in the period group is cleared, then the one matching filter.filter_date is
		// checked; null selects All.
		rbPeriod1D.setChecked(false);
		rbPeriod1W.setChecked(false);
		rbPeriod1M.setChecked(false);
		if(filter.filter_date==null)rbPeriodAll.setChecked(true);
		else if(filter.filter_date==SmenaFilter.FILTER_DATE.DAY)rbPeriod1D.setChecked(true);
		else if(filter.filter_date==SmenaFilter.FILTER_DATE.WEEK)rbPeriod1W.setChecked(true);
		else if(filter.filter_date==SmenaFilter.FILTER_DATE.MONTH)rbPeriod1M.setChecked(true);
		
//		status filter
		rbStatusAll.setChecked(false);
		// The status group follows the same pattern, and the chosen status also picks the
		// explanatory text shown in UnsetSmenaInfo.
		rbStatusNoSelect.setChecked(false);
		rbStatusCandidat.setChecked(false);
		rbStatusDeleted.setChecked(false);
		if(filter.status==null){
			rbStatusAll.setChecked(true);
			UnsetSmenaInfo.setText(R.string.StatusAllInfo);
		}else if(filter.status==SmenaFilter.FILTER_STATUS.REVIEW){
			rbStatusNoSelect.setChecked(true);
			UnsetSmenaInfo.setText(R.string.StatusReviewInfo);
		}else if(filter.status==SmenaFilter.FILTER_STATUS.ACEPTED){
			rbStatusCandidat.setChecked(true);
			UnsetSmenaInfo.setText(R.string.StatusAceptedInfo);
		}else if(filter.status==SmenaFilter.FILTER_STATUS.DELETED){
			rbStatusDeleted.setChecked(true);
			UnsetSmenaInfo.setText(R.string.StatusDeletedInfo);
		}
		
	}
	public void btnPeriodAll(View v){
		// Each filter button keeps the same order: change the shared filter, let the adapter
		// refilter its list, then sync the radios and the info text.
		filter.filter_date=null;
		adapter.setFilter(filter);
		reloadFilterInfo();
	}
	
	public void btnPeriod1D(View v){
		filter.filter_date=SmenaFilter.FILTER_DATE.DAY;
		adapter.setFilter(filter);
		reloadFilterInfo();
	}
	
	public void btnPeriod1W(View v){
		filter.filter_date=SmenaFilter.FILTER_DATE.WEEK;
		adapter.setFilter(filter);
		reloadFilterInfo();
	}
	
	public void btnPeriod1M(View v){
		filter.filter_date=SmenaFilter.FILTER_DATE.MONTH;
		adapter.setFilter(filter);
		reloadFilterInfo();
	}

	public void btnStatusAll(View v){
		filter.status=null;
		adapter.setFilter(filter);
		reloadFilterInfo();
	}
	
	public void btnStatusNoSelect(View v){
		filter.status=SmenaFilter.FILTER_STATUS.REVIEW;
		adapter.setFilter(filter);
		reloadFilterInfo();
	}

	public void btnStatusCandidat(View v){
		filter.status=SmenaFilter.FILTER_STATUS.ACEPTED;
		adapter.setFilter(filter);
		reloadFilterInfo();
	}
	
	public void btnStatusDeleted(View v){
		filter.status=SmenaFilter.FILTER_STATUS.DELETED;
		adapter.setFilter(filter);
		reloadFilterInfo();
	}

	private Handler adapterHandler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			// Messages from SmenaAdapter carry the action name in obj and the row position in
			// arg1; only btnDelete is acted on.
			String action=(String) msg.obj;
			pos=msg.arg1;
			if(action.equals("btnDelete")){
				AlertDialog.Builder dlg=new AlertDialog.Builder(CabinetActivity.this);
				dlg.setTitle(R.string.app_name);
				dlg.setMessage(R.string.UnsetSmenaConfirm).setNegativeButton(R.string.No, null).setPositiveButton(R.string.Unset, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showWhaitDialog();
						// When both ids are present, two requests go out and each answers
						// unsetPositionResponseAsyncHandler, so the list may be reloaded twice.
						Response item=adapter.getItem(pos);
						if(item.getPositionId()!=null){
							UnsetPosition unsetPosition=new UnsetPosition(context, unsetPositionResponseAsyncHandler);
							unsetPosition.position_id=item.getPositionId();
							unsetPosition.execute();
							}
						if(item.getResponseId()!=null){
							UnsetPositionResponse unsetPositionResponse=new UnsetPositionResponse(context, unsetPositionResponseAsyncHandler);
							unsetPositionResponse.response_id=item.getResponseId();
							unsetPositionResponse.execute();
							}
						}
					}).show();		
				}
			}
	};
	
private AsyncHandler unsetPositionResponseAsyncHandler=new AsyncHandler(this) {
	
	@Override
	public void work(Message msg) {
		// msg.obj is the Boolean from either request: true fetches the list again, false shows an
		// error dialog and leaves the list unchanged.
		Boolean done=(Boolean) msg.obj;
		if(done){
			reloadMyResponses();
			}
		else showMessageEx(R.string.app_name, R.string.UnsetSmenaErr);		
		}
	};
	
	private void initListView(){
		adapter=new SmenaAdapter(context, adapterHandler, new ArrayList<Response>());
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
	}
	
	private void setResponsesList(MyResponses myResponses){
		// Example: a null result or zero responses shows SmenaListEmpty and hides the list.
		// Otherwise the full list goes to the adapter together with the current filter, and the
		// adapter applies the filter.
		if(myResponses==null || myResponses.getResponses().isEmpty()){
			SmenaListEmpty.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			return;
		}
		SmenaListEmpty.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		adapter.setAllList(myResponses.getResponses(), filter);
	}
	
	private void reloadMyResponses(){
		// Shows the wait dialog and starts the fetch; getMyResponsesAsyncHandler then receives
		// either a MyResponses result or an exception.
		showWhaitDialog();
		GetMyResponses getMyResponses=new GetMyResponses(context, getMyResponsesAsyncHandler);
		getMyResponses.execute();		
	}

	private AsyncHandler getMyResponsesAsyncHandler=new AsyncHandler(this) {
	
	@Override
	public void work(Message msg) {
		MyResponses myResponses=(MyResponses) msg.obj;
		setResponsesList(myResponses);
	}
	
	@Override
	public void exception(Message msg) {
		super.exception(msg);
		String errMessage=AsyncHandler.getExMessage((Exception) msg.obj, context);
		// On failure both the list and the empty notice are hidden, and the non-cancelable dialog
		// leaves only two choices: close the screen or retry the fetch.
		SmenaListEmpty.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);

		new AlertDialog.Builder(activity)
		.setTitle(R.string.app_name)
		.setMessage(errMessage)
		.setPositiveButton(R.string.btnClose, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_CANCELED);
				inBackPress=true;
				finish();
			}
		})
		.setNegativeButton(R.string.btnRefrash, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				reloadMyResponses();
			}
		})
		.setCancelable(false).create().show();

		}
	};
	
	public void btnReload(View v){
		reloadMyResponses();
	}
	
	public void btnAddOtherVacansion(View v){
		// finish does not stop this method, so VacanciesActivity is still started from the
		// finishing screen, and the caller receives RESULT_OK.
		setResult(RESULT_OK);
		inBackPress=true;
		finish();
		runActivity(VacanciesActivity.class);
	}
}
