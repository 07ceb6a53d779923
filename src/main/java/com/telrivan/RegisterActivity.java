/*
 * Collects a person's names, birthday, phones, sex, contact preferences and two consent ticks, and
 * sends them to a server through SetUserContactData. On creation it binds every view, applies the
 * asset font and pre-fills the e-mail from device accounts and the phone from the SIM line number.
 * The birthday lives only in birthdayDate, which is set solely by the date-picker callback.
 * btnRegister checks the fields in a fixed order and stops at the first failure with a message. It
 * then fills and executes the request, whose reply reaches setUserContactDataAsyncHandler; the
 * screen closes with RESULT_OK on success and with RESULT_CANCELED on any back path.
 */
package com.telrivan;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.telrivan.etc.LibHelper;
import com.telrivan.etc.Log;
import com.telrivan.etc.MaskedWatcher;
import com.telrivan.etc.Setting;
import com.telrivan.http.AsyncHandler;
import com.telrivan.http.Http;
import com.telrivan.http.SetUserContactData;
import com.telrivan.model.ServerResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {

    public final static String TAG = "RegisterActivity";
    /**
     * Length of the phone text as typed, mask separators included; btnRegister compares against it
     * before stripping those separators, and the field is public and not final.
     */
    public static int PHONE_SIZE = 14;

    ///////////////////////////////////////////////////////////////////////////////////
    public TextView registerActivityTitle;
    public TextView sername;
    public TextView name;
    public TextView otchestvo;
    public TextView birthday;
    public TextView contactPhone;
    public TextView contactPhoneAditional;
    public TextView sex;
    public TextView Skype;
    public TextView EMail;
    public TextView PreferredComunactionMethod;
    public TextView note;
    public TextView productOfCompany;
    public TextView birthdaySpinner;
    public TextView DogvorInfo;

    public EditText editSername;
    public EditText editName;
    public EditText editOtchestvo;
    public EditText editContactPhone;
    public EditText editcontactPhoneAditional;
    public EditText editSkype;
    public EditText editEMail;
    public EditText editNote;

    public CheckBox checkBoxPhone;
    public CheckBox checkBoxSMS;
    public CheckBox checkBoxSkype;
    public CheckBox checkBoxEMail;
    public CheckBox checkBoxPersonalData;


    public CheckBox checkBoxMan;
    public CheckBox checkBoxWoman;
    public CheckBox checkBoxDogovor;

    public Button btnRegister;
    public Button btnPhoneInfo;



    ///////////////////////////////////////////////////////////////////////////////////


    private int MIN_YEAR = 1914;
    /**
     * Stays null until the picker accepts a date; btnRegister refuses to send while it is null.
     */
    private Date birthdayDate = null;
    /**
     * Display format for birthdaySpinner, built with the default locale, unlike the two server
     * formats below.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Day-level birthday string sent to the server, with a fixed US locale so digits do not depend
     * on device settings.
     */
    private SimpleDateFormat birthdayFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);//dd.MM.yyyy
    /**
     * Year alone, sent as a separate field from the same birthdayDate.
     */
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_register);

        registerActivityTitle = (TextView) findViewById(R.id.RegisterActivity);
        sername = (TextView) findViewById(R.id.sername);
        name = (TextView) findViewById(R.id.name);
        otchestvo = (TextView) findViewById(R.id.otchestvo);
        birthday = (TextView) findViewById(R.id.birthday);
        contactPhone = (TextView) findViewById(R.id.contactPhone);
        contactPhoneAditional = (TextView) findViewById(R.id.contactPhoneAditional);
        sex = (TextView) findViewById(R.id.sex);
        Skype = (TextView) findViewById(R.id.Skype);
        EMail = (TextView) findViewById(R.id.EMail);
        PreferredComunactionMethod = (TextView) findViewById(R.id.PreferredComunactionMethod);
        note = (TextView) findViewById(R.id.note);
        productOfCompany = (TextView) findViewById(R.id.productOfCompany);
        birthdaySpinner = (TextView) findViewById(R.id.birthdaySpinner);
        DogvorInfo = (TextView) findViewById(R.id.DogvorInfo);


        editSername = (EditText) findViewById(R.id.editSername);
        editName = (EditText) findViewById(R.id.editName);
        editOtchestvo= (EditText) findViewById(R.id.editOtchestvo);
        editContactPhone = (EditText) findViewById(R.id.editContactPhone);
        editcontactPhoneAditional = (EditText) findViewById(R.id.editcontactPhoneAditional);
        editSkype = (EditText) findViewById(R.id.editSkype);
        editEMail = (EditText) findViewById(R.id.editEMail);
        editNote = (EditText) findViewById(R.id.editNote);


        checkBoxPhone = (CheckBox) findViewById(R.id.checkBoxPhone);
        checkBoxSMS = (CheckBox) findViewById(R.id.checkBoxSMS);
        checkBoxSkype = (CheckBox) findViewById(R.id.checkBoxSkype);
        checkBoxEMail = (CheckBox) findViewById(R.id.checkBoxEMail);
        checkBoxPersonalData = (CheckBox) findViewById(R.id.checkBoxPersonalData);


        checkBoxMan = (CheckBox) findViewById(R.id.checkBoxMan);
        checkBoxWoman = (CheckBox) findViewById(R.id.checkBoxWoman);
        checkBoxDogovor = (CheckBox) findViewById(R.id.checkBoxDogovor);

        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnPhoneInfo  = (Button) findViewById(R.id.btnPhoneInfo);


        // These helpers dereference the fields bound above, so they must run after every
        // findViewById.
        loadFonts();
        putchCheckBox();
        initEmail();
        initPhone();
    }



    /**
     * Loads the typeface from assets on each call; captions and buttons get bold, while input
     * fields, the title, productOfCompany and birthdaySpinner get normal weight.
     */
    public void loadFonts() {

        Typeface myFont = Typeface.createFromAsset(getAssets(), MyApplication.DEFF_FONT_PATH);
        registerActivityTitle.setTypeface(myFont, Typeface.NORMAL);
        sername.setTypeface(myFont, Typeface.BOLD);
        name.setTypeface(myFont, Typeface.BOLD);
        otchestvo.setTypeface(myFont, Typeface.BOLD);
        birthday.setTypeface(myFont, Typeface.BOLD);
        contactPhone.setTypeface(myFont, Typeface.BOLD);
        contactPhoneAditional.setTypeface(myFont, Typeface.BOLD);
        sex.setTypeface(myFont, Typeface.BOLD);
        Skype.setTypeface(myFont, Typeface.BOLD);
        EMail.setTypeface(myFont, Typeface.BOLD);
        PreferredComunactionMethod.setTypeface(myFont, Typeface.BOLD);
        note.setTypeface(myFont, Typeface.BOLD);
        productOfCompany.setTypeface(myFont, Typeface.NORMAL);
        birthdaySpinner.setTypeface(myFont, Typeface.NORMAL);
        DogvorInfo.setTypeface(myFont, Typeface.BOLD);


        editSername.setTypeface(myFont, Typeface.NORMAL);
        editName.setTypeface(myFont, Typeface.NORMAL);
        editOtchestvo.setTypeface(myFont, Typeface.NORMAL);
        editContactPhone.setTypeface(myFont, Typeface.NORMAL);
        editcontactPhoneAditional.setTypeface(myFont, Typeface.NORMAL);
        editSkype.setTypeface(myFont, Typeface.NORMAL);
        editEMail.setTypeface(myFont, Typeface.NORMAL);
        editNote.setTypeface(myFont, Typeface.NORMAL);


        checkBoxPhone.setTypeface(myFont, Typeface.NORMAL);
        checkBoxSMS.setTypeface(myFont, Typeface.NORMAL);
        checkBoxSkype.setTypeface(myFont, Typeface.NORMAL);
        checkBoxEMail.setTypeface(myFont, Typeface.NORMAL);
        checkBoxPersonalData.setTypeface(myFont, Typeface.BOLD);


        btnRegister.setTypeface(myFont, Typeface.BOLD);
        btnPhoneInfo.setTypeface(myFont, Typeface.BOLD);
    }


    private void putchCheckBox(){

        // Only on API levels 10 to 16 does each of the five preference and consent boxes get 30 dp
        // of left padding; checkBoxMan, checkBoxWoman and checkBoxDogovor are left alone.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            checkBoxPhone.setPadding(LibHelper.dpToPx(context, 30), 0, 0, 0);
            checkBoxSMS.setPadding(LibHelper.dpToPx(context, 30), 0, 0, 0);
            checkBoxSkype.setPadding(LibHelper.dpToPx(context, 30), 0, 0, 0);
            checkBoxEMail.setPadding(LibHelper.dpToPx(context, 30), 0, 0, 0);
            checkBoxPersonalData.setPadding(LibHelper.dpToPx(context, 30), 0, 0, 0);
        }
    }

    private void initEmail(){
        ArrayList<String> aList  = getAccount();
        // With no matching account the field keeps whatever text the layout gives it.
        if (!aList.isEmpty()) {
            String mainEmail = aList.get(0);
            editEMail.setText(mainEmail);
        }
    }

    private void initPhone() {
        // The watchers are attached before setText below, so the pre-filled number also passes
        // through them.
        editContactPhone.addTextChangedListener(new MaskedWatcher(Setting.PHONE_MASK));
        editcontactPhoneAditional.addTextChangedListener(new MaskedWatcher(Setting.PHONE_MASK));
        String phone = getPhoneNumber(context);
        // A 12-character number keeps only its last ten characters, e.g. "+12345678901" becomes
        // "2345678901"; any other length, including empty, is used as is.
        if (phone.length() == 12) {
            phone = phone.substring(2, 12);
        }
        editContactPhone.setText(phone);
    }


    /**
     * When true, getPhoneNumber returns an empty string even if a number is available.
     */
    private static boolean EMULATE_NO_PHONE = false;
    /**
     * Returns the line number only when READ_PHONE_STATE is granted; a missing permission, a null
     * or empty value all yield "", so callers never get null.
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String mPhoneNumber = null;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            mPhoneNumber = tMgr.getLine1Number();
        }
        if (mPhoneNumber == null || mPhoneNumber.length() <= 0 || EMULATE_NO_PHONE) {
            mPhoneNumber = "";
        }
        return mPhoneNumber;
    }

    public ArrayList<String> getAccount() {
        ArrayList<String> result = new ArrayList<String>();
	  /*
	   * Устанавливаем паттерн для отбора валидных адресов электронной почты
	   */
        Pattern emailPattern = android.util.Patterns.EMAIL_ADDRESS;
        // Names are kept in the order AccountManager returns them, so initEmail picks the first
        // matching one.
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                result.add(possibleEmail);
            }
        }
        return result;
    }


    /**
     * Opens a date picker preset to the stored birthday, or to today when none is set yet.
     */
    public void btnSpinnerYear(View view){
        Calendar c = Calendar.getInstance();
        if (birthdayDate != null) {
            c.setTime(birthdayDate);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A fresh Calendar keeps the current time of day, and now is created after it, so
                // picking today is accepted rather than counted as the future.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date birthday = c.getTime();
                Date now = new Date();
                // Future dates and years before MIN_YEAR show the same message and leave the
                // previous birthdayDate and label unchanged.
                if (now.before(birthday)){
                    showMessage(R.string.birthdayWrong);
                }else if (year < MIN_YEAR){
                    showMessage(R.string.birthdayWrong);
                }else {
                    birthdayDate = birthday;
                    birthdaySpinner.setText(sdf.format(birthdayDate));
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle(R.string.birthday);

        // Limits exist only on API 11 and later; below that the callback checks are the only
        // guard.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Calendar now = Calendar.getInstance();
            // The upper limit is ten years ahead, so future dates remain selectable and are
            // refused in the callback.
            now.add(Calendar.YEAR, 10);
            datePickerDialog.getDatePicker().setMaxDate(now.getTimeInMillis());
            // The lower limit is today's month, day and time in MIN_YEAR, so earlier days of that
            // year are blocked here although the callback only compares years.
            now.set(Calendar.YEAR, MIN_YEAR);
            datePickerDialog.getDatePicker().setMinDate(now.getTimeInMillis());
        }
        datePickerDialog.show();
    }


    /**
     * Unchecks the other box to keep the two exclusive; tapping a checked box again clears it,
     * leaving neither, which btnRegister rejects.
     */
    public void btnMan(View view ){
        checkBoxWoman.setChecked(false);
    }

    public void btnWoman(View view ){
        checkBoxMan.setChecked(false);
    }


    /**
     * Validates in this order: surname, name, otchestvo, birthday, phone presence, phone length,
     * sex, optional second phone, then the two consent boxes. Only isEmpty is tested, so text made
     * of spaces passes.
     */
    public void btnRegister(View view ){
        String sername = editSername.getText().toString();
        if (sername.isEmpty()){
            showMessage(R.string.sernameIsEmpty);
            return;
        }

        String name = editName.getText().toString();
        if (name.isEmpty()){
            showMessage(R.string.nameIsEmpty);
            return;
        }

        String otchestvo= editOtchestvo.getText().toString();
        if (otchestvo.isEmpty()){
            showMessage(R.string.otchestvoIsEmpty);
            return;
        }


        if (birthdayDate == null) {
            showMessage(R.string.birthdayIsEmpty);
            return;
        }

        String contactPhone = editContactPhone.getText().toString();

        if (contactPhone.isEmpty()){
            showMessage(R.string.contactPhoneIsEmpty);
            return;
        }

        // Checked on the masked text, so a partly typed number fails here before the separators
        // are removed.
        if (contactPhone.length() != PHONE_SIZE){
            showMessage(R.string.contactPhoneWrong);
            return;
        }

        // Removes dashes, brackets and spaces, e.g. "(12) 3-4" becomes "1234", so only the
        // remaining characters are sent.
        contactPhone = contactPhone.replace("-", "").replace("(", "").replace(")", "").replace(" ", "");

        if ( checkBoxWoman.isChecked() == false && checkBoxMan.isChecked() == false ){
            showMessage(R.string.sexErr);
            return;
        }


        String contactPhoneAditional = editcontactPhoneAditional.getText().toString();


        // The second phone is optional: empty passes, any other length must equal PHONE_SIZE.
        if ( contactPhoneAditional.length()  > 0 && contactPhoneAditional.length() != PHONE_SIZE ){
            showMessage(R.string.contactPhoneAditionalWrong);
            return;
        }

        contactPhoneAditional = contactPhoneAditional.replace("-", "").replace("(", "").replace(")", "").replace(" ", "");
        // Skype, e-mail and note are sent without any checks.
        String Skype = editSkype.getText().toString();
        String EMail = editEMail.getText().toString();
        String note = editNote.getText().toString();


        if (!checkBoxPersonalData.isChecked()){
            showMessage(R.string.PersonalDataSaveInfoErr);
            return;
        }

        if (!checkBoxDogovor.isChecked()){
            showMessage(R.string.DogvorInfoErr);
            return;
        }


        //sername, name, otchestvo, birthday, contact_phone1, contact_phone2, email, year,  sex, preferred_call, preferred_sms, preferred_skype, preferred_email
        showWhaitDialog();
        // The reply is delivered to setUserContactDataAsyncHandler, not returned here.
        SetUserContactData setUserContactData = new SetUserContactData(context, setUserContactDataAsyncHandler );
        if (checkBoxMan.isChecked()){
            // The sent value comes from the M and ZH string resources.
            setUserContactData.sex = getString(R.string.M);
        }else if(checkBoxWoman.isChecked()){
            setUserContactData.sex = getString(R.string.ZH);
        }else {
            setUserContactData.sex = "";
        }
        setUserContactData.sername = sername;
        setUserContactData.name = name;
        setUserContactData.otchestvo  = otchestvo;
        setUserContactData.contact_phone1 = contactPhone;
        setUserContactData.contact_phone2 = contactPhoneAditional;
        setUserContactData.skype = Skype;
        setUserContactData.email = EMail;
        // Both strings come from the same birthdayDate, so the year field always matches the full
        // date.
        setUserContactData.birthday = birthdayFormat.format(birthdayDate);
        setUserContactData.year = yearFormat.format(birthdayDate);
        setUserContactData.preferred_call = checkBoxPhone.isChecked();
        setUserContactData.preferred_sms = checkBoxSMS.isChecked() ;
        setUserContactData.preferred_skype = checkBoxSkype.isChecked();
        setUserContactData.preferred_email = checkBoxEMail.isChecked();
        setUserContactData.worker_note = note;
        setUserContactData.execute();
    }



    /**
     * Casts msg.obj to ServerResponse. On failure it shows the server text and keeps the form open
     * for another attempt; on success it reports RESULT_OK, sets inBackPress and finishes.
     */
    private AsyncHandler setUserContactDataAsyncHandler = new AsyncHandler(this) {
        @Override
        public void work(Message msg) {
            ServerResponse response = (ServerResponse)msg.obj;
            if (!response.isSuccess()) {
                showMessage( response.getMsg());
            } else {
                showMessage(R.string.RegisterSuccess);
                setResult(RESULT_OK);
                inBackPress = true;
                finish();
            }
        }
    };

    public void btnDogovor(View view){
        // Any exception from starting the viewer, such as no app able to open the address, is
        // caught and reported instead of crashing.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Http.DOGOVOR_URL)));
        } catch (Exception e) {
            showMessage("no browser founded!");
        }

    }

    /**
     * Same cancellation result as the system back key, but it also sets inBackPress before
     * finishing.
     */
    public void btnBack(View view)
    {
        setResult(RESULT_CANCELED);
        inBackPress = true;
        finish();
    }

    @Override
    public void onBackPressed(){
        setResult(RESULT_CANCELED);
        // The result is set before delegating, so it is in place when the base class finishes the
        // activity.
        super.onBackPressed();
    }

    public void btnPhoneInfo(View view){
        try {
             String infoPhoneNumber  = getString(R.string.PhoneInfo);
             // ACTION_DIAL only pre-fills the dialer with the PhoneInfo string; the user still
             // places the call.
             startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", infoPhoneNumber, null)));
        } catch (Exception e) {
            showMessage(R.string.NoDialAppFound);
        }
    }
}
