/*
 * An Android screen that loads vacancy data and lets the user narrow it through six single-choice
 * dialogs, then apply for the chosen vacancy or toggle push-channel subscriptions for a
 * profession. onCreate starts three asynchronous requests: the unpaid price threshold, the vacancy
 * list and the banners. Each result arrives in its own AsyncHandler. The first vacancy result
 * builds `filter` and triggers a second request with counts, whose list replaces the filter's list
 * while the selections stay. `response` and `filter` are null until the list loads, and every user
 * action returns early while either is null. Applying is gated by a billing purchase or by the
 * chosen payment being below the fetched price per hour.
 */
package com.telrivan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.SaveCallback;
import com.telrivan.billing.SubscriptionManager;
import com.telrivan.etc.LibHelper;
import com.telrivan.etc.Log;
import com.telrivan.http.AsyncHandler;
import com.telrivan.http.GetAllVacansionsV2;
import com.telrivan.http.GetBanners;
import com.telrivan.http.GetPricePerHour;
import com.telrivan.model.Banner;
import com.telrivan.model.Name;
import com.telrivan.model.NameComparators;
import com.telrivan.model.Payment;
import com.telrivan.model.PaymentComparators;
import com.telrivan.model.VacansionFilter;
import com.telrivan.model.VacansionInfoResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VacanciesActivity extends BaseActivity {
    public static final String TAG = "VacanciesActivity";
    private static final String SKU_PREMIUM = "premium_access";

    /**
     * The `what` code placed on messages to reloadHandler, so its retry button knows which load to
     * repeat. It is the only code posted there.
     */
    private static final int RELOAD_GET_ALL_VACANSION = 3;

    /**
     * Request codes for runActivityForRes. onActivityResult uses them to choose the follow-up
     * step. The three RegisterActivity codes lead to confirmation, push handling or a done message
     * respectively.
     */
    private static final int SET_USER_DATA_ACTIVITY_NEXT_CONFIRM = 8881;
    private static final int SET_USER_DATA_ACTIVITY_NEXT_PUSH = 8882;
    private static final int CONFIRM_ACTIVITY = 8883;
    private static final int SET_USER_DATA_ACTIVITY_NEXT_REGISTER_DONE = 8884;

    /**
     * Null until a vacancy list load succeeds. It is set back to null when each load starts and
     * when a load fails, so button handlers do nothing in between.
     */
    private VacansionInfoResponse response;
    /**
     * Holds both the current selections and the vacancy list they are drawn from. A new instance
     * replaces it on each successful full load, which drops earlier selections.
     */
    private VacansionFilter filter;
    private SubscriptionManager subscriptionManager;
    /**
     * Set by the billing callback onLoaded and read by showSubscriptionDialog and buySubscription.
     * It stays null until that callback runs.
     */
    private SkuDetails subscriptionSku = null;
    /**
     * A non-null purchase marks a paid user, for whom isAllowRegisterVacancy returns true with no
     * price check.
     */
    private Purchase subscriptionPurchase = null;
    /**
     * The unpaid threshold, delivered by getPricePerHourResponseAsyncHandler. It stays null until
     * that result arrives, and while it is null unpaid users cannot apply.
     */
    private Integer pricePerHour = null;

    private SliderLayout sliderLayout;
    private TextView selectCity, selectProfesion, selectDistrict, selectDate, selectSmena, selectPayment,
            spinnerCity, spinnerProfesion, spinnerDistrict, spinnerDate, spinnerSmena, spinnerPayment, vacanciesActivityTitle, VacanciesActivityInfo;
    private Button btnRegisterVacantion;
    private Button btnRegisterPush;
    private Button btnPhoneInfo;
    private Button btnRezerv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_vacancies);

        // The manager must exist before loadSubscription queries it. onDestroy later stops its
        // connection through the same field.
        initSubscriptionManager();
        loadSubscription();

        vacanciesActivityTitle = (TextView) findViewById(R.id.VacanciesActivity);
        VacanciesActivityInfo = (TextView) findViewById(R.id.VacanciesActivityInfo);
        selectCity = (TextView) findViewById(R.id.selectCity);
        selectProfesion = (TextView) findViewById(R.id.selectProfesion);
        selectDistrict = (TextView) findViewById(R.id.selectDistrict);
        selectDate = (TextView) findViewById(R.id.selectDate);
        selectSmena = (TextView) findViewById(R.id.selectSmena);
        selectPayment = (TextView) findViewById(R.id.selectPayment);
        spinnerCity = (TextView) findViewById(R.id.spinnerCity);
        spinnerProfesion = (TextView) findViewById(R.id.spinnerProfesion);
        spinnerDistrict = (TextView) findViewById(R.id.spinnerDistrict);
        spinnerDate = (TextView) findViewById(R.id.spinnerDate);
        spinnerSmena = (TextView) findViewById(R.id.spinnerSmena);
        spinnerPayment = (TextView) findViewById(R.id.spinnerPayment);
        btnRegisterVacantion = (Button) findViewById(R.id.btnRegisterVacantion);
        btnRegisterPush = (Button) findViewById(R.id.btnRegisterPush);
        btnPhoneInfo = (Button) findViewById(R.id.btnPhoneInfo);
        btnRezerv = (Button) findViewById(R.id.btnRezerv);

        // The pager indicator uses the green resource for the selected dot and the default text
        // colour for the others.
        sliderLayout = findViewById(R.id.sliderLayout);
        sliderLayout.getPagerIndicator().setDefaultIndicatorColor(
                ContextCompat.getColor(this, R.color.GreenColor),
                ContextCompat.getColor(this, R.color.DefTextColor)
        );

        // Fonts go on first. The selector texts are then reset, and reloadChannelStatus and
        // initRezerv hide their buttons because `response` is still null. Only then do the
        // asynchronous loads start.
        loadFonts();
        disableAllSpinners();
        reloadChannelStatus();
        loadPricePerHour();
        initRezerv();
        loadAllVacancies();
        loadBanners();
    }

    @Override
    protected void onDestroy() {
        // The billing connection is stopped before the base class tears down the activity.
        stopBillingConnection();
        super.onDestroy();
    }

    private void initSubscriptionManager() {
        // The callbacks only store their results in fields. A purchase made through the dialog
        // therefore takes effect the next time the user taps the apply button.
        subscriptionManager = new SubscriptionManager(this, SKU_PREMIUM, new SubscriptionManager.Callback() {
            @Override
            public void onLoaded(SkuDetails skuSubscription) {
                subscriptionSku = skuSubscription;
            }

            @Override
            public void onPurchased(Purchase purchase) {
                subscriptionPurchase = purchase;
            }

            @Override
            public void onError(String message) {
                showMessage(message);
            }
        });

    }

    private void stopBillingConnection() {
        subscriptionManager.stopConnection();
    }

    private void loadSubscription() {
        subscriptionManager.queryPurchaseAndSkuDetails();
    }

    private void buySubscription() {
        subscriptionManager.buy(subscriptionSku);
    }

    /**
     * Only btnRegisterVacantion calls this, after it has checked that `filter` is non-null.
     * Example: with pricePerHour 300, a payPerHour of 250 is allowed, while 300 is refused because
     * the comparison is strict.
     */
    private boolean isAllowRegisterVacancy() {
        // allow for paid users
        if (subscriptionPurchase != null) {
            return true;
        }

        // waits for value, disallow
        if (pricePerHour == null || filter.payPerHour == null) {
            return false;
        }

        // allow it if price of vacancy is
        // less than min price for unpaid users
        return filter.payPerHour < pricePerHour;
    }

    private void showSubscriptionDialog() {
        // The message is formatted with the unpaid threshold and the SKU's price string. The
        // negative button has an empty handler, so it only closes the dialog.
        String message = getString(R.string.subscription_text, pricePerHour, subscriptionSku.getPrice());

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog
                .setMessage(message)
                .setPositiveButton(R.string.subscription_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buySubscription();
                    }
                })
                .setNegativeButton(R.string.subscription_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    private void loadPricePerHour() {
        // The result arrives in getPricePerHourResponseAsyncHandler and is not shown; it is only
        // stored.
        new GetPricePerHour(context, getPricePerHourResponseAsyncHandler).execute();
    }

    private void loadBanners() {
        // The wait dialog shown here is hidden in getBannersResponseAsyncHandler.work.
        waitDialogForVacanciesScreen.showDialog();

        // Existing slides are cleared first, so a reload through btnReload does not append
        // duplicates.
        sliderLayout.removeAllSliders();
        new GetBanners(context, getBannersResponseAsyncHandler).execute();
    }

    private final AsyncHandler getPricePerHourResponseAsyncHandler = new AsyncHandler(this) {
        @Override
        public void work(Message msg) {
            // The result is cast to Integer. Until this runs, isAllowRegisterVacancy refuses
            // unpaid users.
            pricePerHour = (Integer) msg.obj;
        }
    };

    private final AsyncHandler getBannersResponseAsyncHandler = new AsyncHandler(this) {
        @Override
        public void work(Message msg) {
            waitDialogForVacanciesScreen.hideDialog();

            JSONObject data = (JSONObject) msg.obj;

            List<Banner> banners = parseBanners(data);
            // The server value is in seconds and is converted to milliseconds: for example, 5
            // becomes 5000. A missing or invalid timeout becomes 0.
            long timeout = parseBannerTimeout(data) * 1000L;

            // With no banners, no slides are added and auto-cycling is never started.
            if (!banners.isEmpty()) {
                showBanners(banners, timeout);
            }
        }
    };

    private final AsyncHandler getAllVacansionsAsyncHandler = new AsyncHandler(this) {
        @Override
        public void work(Message msg) {
            // The dialog is hidden before the result is used. The filter is then built from the
            // list and the selectors are drawn before the count request is made.
            waitDialogForVacanciesScreen.hideDialog();
            response = (VacansionInfoResponse) msg.obj;

            filter = new VacansionFilter(response.getList());
            initAllSpinners();

            // The count request starts only after `filter` exists, because its handler writes into
            // that same filter.
            loadAllVacanciesWithCount();
        }

        @Override
        public void exception(Message msg) {
            waitDialogForVacanciesScreen.hideDialog();
            // Both fields are cleared so that every button handler returns early. The exception is
            // then forwarded to reloadHandler, which shows a close-or-retry dialog.
            response = null;
            filter = null;

            Message message = Message.obtain(reloadHandler, RELOAD_GET_ALL_VACANSION, msg.obj);
            reloadHandler.sendMessage(message);
        }
    };

    private final AsyncHandler getAllVacansionsWithCountAsyncHandler = new AsyncHandler(this) {
        @Override
        public void work(Message msg) {
            // This local variable shadows the field. The field keeps the first response, and only
            // the filter's list is replaced. Selections made in the meantime stay, and
            // initAllSpinners redraws them with the new counts.
            VacansionInfoResponse response = (VacansionInfoResponse) msg.obj;
            filter.setList(response.getList());
            initAllSpinners();
        }
    };

    /**
     * Parses response.
     * If it is wrong, it won't produce any crash.
     *
     * @param jsonObject data
     * @return parsed banners
     */
    private List<Banner> parseBanners(JSONObject jsonObject) {
        // A missing key or a wrong type in any single item abandons the whole list, not just that
        // item, and the method falls through to the empty list below.
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("banners");
            List<Banner> result = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);

                result.add(new Banner(
                        item.getString("name"),
                        item.getString("link"),
                        item.getString("image")
                ));
            }

            return result;
        } catch (Exception e) {
            // do nothing if something is wrong
        }

        return new ArrayList<>();
    }

    /**
     * Parses response.
     * If it is wrong, it won't produce any crash.
     *
     * @param jsonObject data
     * @return timeout before switching screens
     */
    private int parseBannerTimeout(JSONObject jsonObject) {
        // A missing or non-integer "timeout" yields 0, which showBanners passes on as both the
        // delay and the duration.
        try {
            return jsonObject.getInt("timeout");
        } catch (Exception e) {
            // do nothing if something is wrong
        }

        return 0;
    }

    private void showBanners(List<Banner> banners, long timeout) {
        for (Banner banner : banners) {
            Bundle bundle = new Bundle();
            // The link travels with the slide in its bundle and is read back in the click
            // listener, so each slide opens its own URL.
            bundle.putString("link", banner.getLink());

            DefaultSliderView sliderView = new DefaultSliderView(this);

            sliderView
                    .image(banner.getImage())
                    .setScaleType(BaseSliderView.ScaleType.CenterInside)
                    .bundle(bundle)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            String link = slider.getBundle().getString("link");

                            BrowserUtils.INSTANCE.openUrl(VacanciesActivity.this, link);

                            // keep banners cycling after a click
                            sliderLayout.startAutoCycle(timeout, timeout, true);
                        }
                    });

            sliderLayout.addSlider(sliderView);
        }

        // The same timeout is used as both the start delay and the interval between slides.
        sliderLayout.startAutoCycle(timeout, timeout, true);
    }

    public void loadFonts() {
        // One typeface is loaded from the asset path and applied to every label, selector and
        // button. Headings and buttons are bold, and titles and selector values are normal.
        Typeface tf = Typeface.createFromAsset(getAssets(), MyApplication.DEFF_FONT_PATH);

        vacanciesActivityTitle.setTypeface(tf, Typeface.NORMAL);
        VacanciesActivityInfo.setTypeface(tf, Typeface.NORMAL);
        selectCity.setTypeface(tf, Typeface.BOLD);
        selectProfesion.setTypeface(tf, Typeface.BOLD);
        selectDistrict.setTypeface(tf, Typeface.BOLD);
        selectDate.setTypeface(tf, Typeface.BOLD);
        selectSmena.setTypeface(tf, Typeface.BOLD);
        selectPayment.setTypeface(tf, Typeface.BOLD);
        spinnerCity.setTypeface(tf, Typeface.NORMAL);
        spinnerProfesion.setTypeface(tf, Typeface.NORMAL);
        spinnerDistrict.setTypeface(tf, Typeface.NORMAL);
        spinnerDate.setTypeface(tf, Typeface.NORMAL);
        spinnerSmena.setTypeface(tf, Typeface.NORMAL);
        spinnerPayment.setTypeface(tf, Typeface.NORMAL);
        btnRegisterVacantion.setTypeface(tf, Typeface.BOLD);
        btnRegisterPush.setTypeface(tf, Typeface.BOLD);
        btnPhoneInfo.setTypeface(tf, Typeface.BOLD);
        btnRezerv.setTypeface(tf, Typeface.BOLD);
    }

    public void btnBack(View view) {
        // Each path in this class that calls finish sets BaseActivity's inBackPress flag first.
        inBackPress = true;
        finish();
    }

    public void btnReload(View view) {
        // A full reload that also refreshes the subscription and the price threshold.
        // loadAllVacancies sets `response` to null, so the selectors stay inert until the new list
        // arrives.
        loadSubscription();
        loadPricePerHour();
        loadAllVacancies();
        loadBanners();
    }

    private void loadAllVacancies() {
        // `response` is cleared but `filter` is not. The early-return checks test both fields, so
        // clearing `response` is enough to block the handlers during the load.
        disableAllSpinners();
        waitDialogForVacanciesScreen.showDialog();
        response = null;
        new GetAllVacansionsV2(context, getAllVacansionsAsyncHandler).execute();
    }

    private void loadAllVacanciesWithCount() {
        GetAllVacansionsV2 getAllVacansionsV2 = new GetAllVacansionsV2(context, getAllVacansionsWithCountAsyncHandler);
        // Clearing this flag is the only difference from the first request. Its result goes to
        // getAllVacansionsWithCountAsyncHandler instead.
        getAllVacansionsV2.vacantion_count_disable = false;
        getAllVacansionsV2.execute();
    }

    /**
     * Nothing happens before the first successful load. Afterwards the selections are reset and
     * every selector, along with the Rezerv button, is redrawn.
     */
    public void btnReset(View view) {
        if (filter == null) {
            return;
        }

        filter.reset();
        initAllSpinners();
    }

    /**
     * Only the visible texts change; the selections held in `filter` are left untouched.
     */
    private void disableAllSpinners() {
        spinnerCity.setText(R.string.noSelect);
        spinnerProfesion.setText(R.string.noSelect);
        spinnerDistrict.setText(R.string.noSelect);
        spinnerDate.setText(R.string.noSelect);
        spinnerSmena.setText(R.string.noSelect);
        spinnerPayment.setText(R.string.noSelect);
    }

    /**
     * The texts are cleared first, so a missing `response` or `filter` leaves every selector
     * showing the noSelect string.
     */
    private void initAllSpinners() {
        disableAllSpinners();
        reloadAllSpiners();
        initRezerv();
    }

    /**
     * Before drawing, any category with exactly one option is chosen for the user. For example, a
     * city list of size 1 sets cityId and cityName from that entry, so the selector shows the
     * city's name instead of the noSelect string.
     */
    private void reloadAllSpiners() {
        if (response == null || filter == null) {
            return;
        }

        String selectNoStr = getString(R.string.noSelect);

        ArrayList<Name> city = filter.getAllCityNames();
        ArrayList<Name> profesion = filter.getAllVacansionNames();
        ArrayList<Name> district = filter.getAllDistrictNames();
        ArrayList<Name> date = filter.getAllDates();
        ArrayList<Name> smena = filter.getAllSmenas();
        ArrayList<Payment> payment = filter.getAllPayment();

        if (city.size() == 1) {
            filter.cityName = city.get(0).getName();
            filter.cityId = city.get(0).getId();
        }
        if (profesion.size() == 1) {
            filter.vacansionName = profesion.get(0).getName();
            filter.vacansionNameId = profesion.get(0).getId();
        }
        if (district.size() == 1) {
            filter.districtName = district.get(0).getName();
            filter.districtId = district.get(0).getId();
        }
        if (date.size() == 1) {
            filter.data = date.get(0).getName();
        }
        if (smena.size() == 1) {
            filter.smena = smena.get(0).getName();
        }
        if (payment.size() == 1) {
            filter.payment1 = payment.get(0).getName();
            filter.payPerHour = payment.get(0).getPayPerHour();
        }

        // Each suffix shows how many options the category has: for example, 3 districts gives "
        // (3)". The profession suffix shows the vacancy count instead. A negative count shows the
        // counting string in place of a number.
        String sCity = " (" + city.size() + ")";

        int count = filter.getAllVacansionCount();
        String sProfesion = count >= 0 ? (" (" + count + ")") : (" ( " + getString(R.string.counting) + " )");
        String sDistrict = " (" + district.size() + ")";
        String sDate = " (" + date.size() + ")";
        String sSmena = " (" + smena.size() + ")";
        String sPayment = " (" + payment.size() + ")";

        // An empty id or value means nothing is chosen, because the noSelect entry in every dialog
        // has an empty id. Chosen fields get the default text colour, and the rest show the
        // noSelect string in a fixed hint colour.
        if (!filter.cityId.isEmpty()) {
            spinnerCity.setText(filter.cityName + sCity);
            spinnerCity.setTextColor(getResources().getColor(R.color.DefTextColor));
        } else {
            spinnerCity.setText(selectNoStr + sCity);
            spinnerCity.setTextColor(Color.parseColor("#7d7d7d"));
        }
        if (!filter.vacansionNameId.isEmpty()) {
            spinnerProfesion.setText(filter.vacansionName + sProfesion);
            spinnerProfesion.setTextColor(getResources().getColor(R.color.DefTextColor));
        } else {
            spinnerProfesion.setText(selectNoStr + sProfesion);
            spinnerProfesion.setTextColor(Color.parseColor("#7d7d7d"));
        }
        if (!filter.districtId.isEmpty()) {
            spinnerDistrict.setText(filter.districtName + sDistrict);
            spinnerDistrict.setTextColor(getResources().getColor(R.color.DefTextColor));
        } else {
            spinnerDistrict.setText(selectNoStr + sDistrict);
            spinnerDistrict.setTextColor(Color.parseColor("#7d7d7d"));
        }
        if (!filter.data.isEmpty()) {
            spinnerDate.setText(filter.data + sDate);
            spinnerDate.setTextColor(getResources().getColor(R.color.DefTextColor));
        } else {
            spinnerDate.setText(selectNoStr + sDate);
            spinnerDate.setTextColor(Color.parseColor("#7d7d7d"));
        }
        if (!filter.smena.isEmpty()) {
            spinnerSmena.setText(filter.smena + sSmena);
            spinnerSmena.setTextColor(getResources().getColor(R.color.DefTextColor));
        } else {
            spinnerSmena.setText(selectNoStr + sSmena);
            spinnerSmena.setTextColor(Color.parseColor("#7d7d7d"));
        }
        if (!filter.payment1.isEmpty()) {
            // The stored payment value is passed through getformatPayment before it is displayed,
            // as in the payment dialog.
            spinnerPayment.setText(VacansionFilter.getformatPayment(context, filter.payment1) + sPayment);
            spinnerPayment.setTextColor(getResources().getColor(R.color.DefTextColor));
        } else {
            spinnerPayment.setText(selectNoStr + sPayment);
            spinnerPayment.setTextColor(Color.parseColor("#7d7d7d"));
        }

        // The push button's label depends on vacansionNameId, so it is refreshed after each
        // redraw.
        reloadChannelStatus();
    }

    /**
     * The list is sorted by name and a noSelect entry with an empty id is put first, so choosing
     * it clears the city. When no city is chosen, the empty cityId matches that entry and index 0
     * is checked. A selectIndex of -1 leaves nothing checked.
     */
    public void btnSpinnerCity(View view) {
        if (response == null || filter == null) {
            return;
        }

        int selectIndex = -1;
        final ArrayList<Name> allCityName = filter.getAllCityNames();
        Collections.sort(allCityName, NameComparators.NAME_ASC);
        Name selectNameNo = new Name(getString(R.string.noSelect), "");
        allCityName.add(0, selectNameNo);

        final String[] mData = new String[allCityName.size()];
        int i = 0;
        for (Name mCity : allCityName) {
            mData[i] = mCity.getName();
            if (filter.cityId.equals(mCity.getId())) {
                selectIndex = i;
            }
            i++;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(R.string.selectCity);
        alert.setSingleChoiceItems(mData, selectIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // `which` indexes the same list that built mData, so the stored id and name stay
                // aligned with the row that was tapped.
                filter.cityId = allCityName.get(which).getId();
                filter.cityName = allCityName.get(which).getName();
                reloadAllSpiners();
            }
        });
        alert.create().show();
    }

    public void btnSpinnerProfesion(View view) {
        if (response == null || filter == null) {
            return;
        }

        int selectIndex = -1;
        // Same pattern as the city dialog, applied to profession names and vacansionNameId.
        final ArrayList<Name> allProfesionName = filter.getAllVacansionNames();
        Collections.sort(allProfesionName, NameComparators.NAME_ASC);
        Name selectNameNo = new Name(getString(R.string.noSelect), "");
        allProfesionName.add(0, selectNameNo);

        final String[] mData = new String[allProfesionName.size()];
        int i = 0;
        for (Name mProfesion : allProfesionName) {
            mData[i] = mProfesion.getName();
            if (filter.vacansionNameId.equals(mProfesion.getId())) {
                selectIndex = i;
            }
            i++;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(R.string.selectProfesion);
        alert.setSingleChoiceItems(mData, selectIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                filter.vacansionNameId = allProfesionName.get(which).getId();
                filter.vacansionName = allProfesionName.get(which).getName();
                reloadAllSpiners();
            }
        });
        alert.create().show();
    }

    public void btnSpinnerDistrict(View view) {
        if (response == null || filter == null) {
            return;
        }

        // Districts can be chosen only after a city has been picked, so the user sees an error
        // until one is.
        if (filter.cityId.isEmpty()) {
            showMessage(R.string.selectCityErr);
            return;
        }

        int selectIndex = -1;
        final ArrayList<Name> allDistrictName = filter.getAllDistrictNames();
        Collections.sort(allDistrictName, NameComparators.NAME_ASC);
        Name selectNameNo = new Name(getString(R.string.noSelect), "");
        allDistrictName.add(0, selectNameNo);

        final String[] mData = new String[allDistrictName.size()];
        int i = 0;
        for (Name mDistrict : allDistrictName) {
            mData[i] = mDistrict.getName();
            if (filter.districtId.equals(mDistrict.getId())) {
                selectIndex = i;
            }
            i++;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(R.string.selectDistrict);
        alert.setSingleChoiceItems(mData, selectIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                filter.districtId = allDistrictName.get(which).getId();
                filter.districtName = allDistrictName.get(which).getName();
                reloadAllSpiners();
            }
        });
        alert.create().show();
    }

    public void btnSpinnerDate(View view) {
        if (response == null || filter == null) {
            return;
        }

        int selectIndex = -1;
        // Dates are matched and stored by the entry's id rather than its name. The noSelect
        // entry's empty id clears `filter.data`.
        final ArrayList<Name> allDatesWithNet = filter.getAllDates();
        Collections.sort(allDatesWithNet, NameComparators.NAME_ASC);

        Name selectNameNo = new Name(getString(R.string.noSelect), "");
        allDatesWithNet.add(0, selectNameNo);

        final String[] mData = new String[allDatesWithNet.size()];
        int i = 0;
        for (Name mDate : allDatesWithNet) {
            mData[i] = mDate.getName();
            if (filter.data.equals(mDate.getId())) {
                selectIndex = i;
            }
            i++;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(R.string.selectDate);
        alert.setSingleChoiceItems(mData, selectIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                filter.data = allDatesWithNet.get(which).getId();
                reloadAllSpiners();
            }
        });
        alert.create().show();
    }

    public void btnSpinnerSmena(View view) {
        if (response == null || filter == null) {
            return;
        }

        int selectIndex = -1;
        // Same pattern as the date dialog: `filter.smena` holds the chosen entry's id.
        final ArrayList<Name> allSmenaWithNet = filter.getAllSmenas();
        Collections.sort(allSmenaWithNet, NameComparators.NAME_ASC);

        Name selectNameNo = new Name(getString(R.string.noSelect), "");
        allSmenaWithNet.add(0, selectNameNo);

        final String[] mData = new String[allSmenaWithNet.size()];
        int i = 0;
        for (Name mSmena : allSmenaWithNet) {
            mData[i] = mSmena.getName();
            if (filter.smena.equals(mSmena.getId())) {
                selectIndex = i;
            }
            i++;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(R.string.selectSmena);
        alert.setSingleChoiceItems(mData, selectIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                filter.smena = allSmenaWithNet.get(which).getId();
                reloadAllSpiners();
            }
        });
        alert.create().show();
    }

    public void btnSpinnerPayment(View view) {
        if (response == null || filter == null) {
            return;
        }

        int selectIndex = -1;
        final ArrayList<Payment> allPaymentsWithNet = filter.getAllPayment();
        Collections.sort(allPaymentsWithNet, PaymentComparators.NAME_ASC);

        // The noSelect payment carries a payPerHour of -1. Picking it clears payment1 and sets
        // payPerHour to -1, and btnRegisterVacantion then refuses because payment1 is empty.
        Payment selectNameNo = new Payment(getString(R.string.noSelect), "", -1);
        allPaymentsWithNet.add(0, selectNameNo);

        final String[] mData = new String[allPaymentsWithNet.size()];
        int i = 0;
        for (Payment mPayment : allPaymentsWithNet) {
            // Row labels are formatted with getformatPayment, while selection matching still uses
            // the raw id.
            mData[i] = VacansionFilter.getformatPayment(context, mPayment.getName());
            if (filter.payment1.equals(mPayment.getId())) {
                selectIndex = i;
            }
            i++;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(R.string.selectPayment);
        alert.setSingleChoiceItems(mData, selectIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                filter.payment1 = allPaymentsWithNet.get(which).getId();
                filter.payPerHour = allPaymentsWithNet.get(which).getPayPerHour();
                reloadAllSpiners();
            }
        });
        alert.create().show();
    }

    /**
     * The required fields are checked in this order: city, profession, district, smena, payment.
     * The date is not required. The subscription gate comes after these checks, so its dialog
     * appears only once the form is complete.
     */
    public void btnRegisterVacantion(View view) {
        if (response == null || filter == null) {
            return;
        }

        if (filter.cityId.isEmpty()) {
            showMessage(R.string.selectCityErr);
            return;
        }
        if (filter.vacansionNameId.isEmpty()) {
            showMessage(R.string.selectProfesionErr);
            return;
        }
        if (filter.districtId.isEmpty()) {
            showMessage(R.string.selectDistrictErr);
            return;
        }
        if (filter.smena.isEmpty()) {
            showMessage(R.string.selectSmenaErr);
            return;
        }
        if (filter.payment1.isEmpty()) {
            showMessage(R.string.selectPaymentErr);
            return;
        }

        if(!isAllowRegisterVacancy()){
            showSubscriptionDialog();
            return;
        }

        // ConfirmActivity reads the selection from this static field, so it must be set before
        // either activity starts.
        ConfirmActivity.filter = filter;

        if (!response.isUserRegister()) {
            // An unregistered user registers first. SET_USER_DATA_ACTIVITY_NEXT_CONFIRM then opens
            // ConfirmActivity from onActivityResult.
            runActivityForRes(RegisterActivity.class, SET_USER_DATA_ACTIVITY_NEXT_CONFIRM);
        } else {
            runActivityForRes(ConfirmActivity.class, CONFIRM_ACTIVITY);
        }
    }

    /**
     * Strips the prefix from each installed channel and compares the rest with
     * filter.parsePushVacansionNameId(pushNameId). Returns false when the installation has no
     * channel list.
     */
    private boolean isVacansionNameChannelSeted(String pushNameId) {
        List<String> channels = ParseInstallation.getCurrentInstallation().getList("channels");
        if (channels != null) {
            for (String channel : channels) {
                channel = channel.replace(VacansionFilter.PUSH_VACANSION_NAME_PREFIX, "");
                if (channel.equals(filter.parsePushVacansionNameId(pushNameId))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A channel counts if the prefix appears anywhere in its name, not only at the start.
     */
    private boolean isVacansionNameChannelsExists() {
        List<String> channels = ParseInstallation.getCurrentInstallation().getList("channels");
        if (channels != null) {
            for (String channel : channels) {
                if (channel.contains(VacansionFilter.PUSH_VACANSION_NAME_PREFIX)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the full channel names, prefix included, because those are what
     * unsubscribeInBackground is given.
     */
    private ArrayList<String> getAllVacansionNameChannels() {
        ArrayList<String> channelsResult = new ArrayList<>();
        List<String> channels = ParseInstallation.getCurrentInstallation().getList("channels");
        if (channels != null) {
            for (String channel : channels) {
                if (channel.contains(VacansionFilter.PUSH_VACANSION_NAME_PREFIX)) {
                    channelsResult.add(channel);
                }
            }
        }
        return channelsResult;
    }

    /**
     * Chooses one of five states. The button is hidden with no data. With no profession chosen, it
     * shows "unset all" with the minus icon if any prefixed channel exists, otherwise "register"
     * with the plus icon. With a profession chosen, it shows "unset" or "register" depending on
     * whether that profession's channel is subscribed.
     */
    private void reloadChannelStatus() {
        if (response == null || filter == null) {
            btnRegisterPush.setVisibility(View.GONE);
        } else {
            btnRegisterPush.setVisibility(View.VISIBLE);

            Drawable drawableMinus = getResources().getDrawable(R.drawable.push_minus_icon);
            // setCompoundDrawables uses the drawable's own bounds, so both icons are sized here to
            // 38.5 by 34.5 dp, converted to pixels.
            drawableMinus.setBounds(0, 0, LibHelper.dpToPx(context, 38.5f), LibHelper.dpToPx(context, 34.5f));
            Drawable drawablePlus = getResources().getDrawable(R.drawable.push_plus_icon);
            drawablePlus.setBounds(0, 0, LibHelper.dpToPx(context, 38.5f), LibHelper.dpToPx(context, 34.5f));

            if (filter.vacansionNameId.isEmpty()) {
                if (isVacansionNameChannelsExists()) {
                    btnRegisterPush.setText(R.string.btnRegisterPushUnsetAll);
                    btnRegisterPush.setCompoundDrawables(drawableMinus, null, null, null);

                } else {
                    btnRegisterPush.setText(R.string.btnRegisterPush);
                    btnRegisterPush.setCompoundDrawables(drawablePlus, null, null, null);
                }
            } else {
                if (isVacansionNameChannelSeted(filter.vacansionNameId)) {
                    btnRegisterPush.setText(R.string.btnRegisterPushUnset);
                    btnRegisterPush.setCompoundDrawables(drawableMinus, null, null, null);

                } else {
                    btnRegisterPush.setText(R.string.btnRegisterPush);
                    btnRegisterPush.setCompoundDrawables(drawablePlus, null, null, null);
                }
            }
        }
    }

    public void btnRegisterPush(View view) {
        if (response == null || filter == null) {
            return;
        }

        // Unregistered users go through RegisterActivity first. SET_USER_DATA_ACTIVITY_NEXT_PUSH
        // then runs btnRegisterPushLogic in onActivityResult.
        if (!response.isUserRegister()) {
            runActivityForRes(RegisterActivity.class, SET_USER_DATA_ACTIVITY_NEXT_PUSH);
        } else {
            btnRegisterPushLogic();
        }
    }

    /**
     * Makes the same decision as reloadChannelStatus, so the action always matches the label
     * shown. With no profession chosen and no channels, it asks the user to choose a profession.
     */
    public void btnRegisterPushLogic() {
        if (filter.vacansionNameId.isEmpty()) {
            if (isVacansionNameChannelsExists()) {
                unregisterAllVacansionNamePush();
            } else {
                showMessage(R.string.selectProfesionErr);
            }
        } else {
            if (isVacansionNameChannelSeted(filter.vacansionNameId)) {
                unregisterVacansionNamePush();
            } else {
                registerVacansionNamePush();
            }
        }
    }

    private void registerVacansionNamePush() {
        showWhaitDialog();

        // The callback switches to the UI thread before it hides the dialog or touches views. On
        // success the button is refreshed to show the new state.
        ParsePush.subscribeInBackground(filter.getPushVacansionNameId(), new SaveCallback() {
            @Override
            public void done(final ParseException ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWhaitDialog();

                        if (ex == null) {
                            showMessageEx(R.string.app_name, R.string.done_push_register);
                            reloadChannelStatus();
                        } else {
                            showMessage(AsyncHandler.getExMessage(ex, context));
                        }
                    }
                });
            }
        });
    }

    private void unregisterVacansionNamePush() {
        showWhaitDialog();

        // Mirrors registerVacansionNamePush but unsubscribes from the chosen profession's channel.
        ParsePush.unsubscribeInBackground(filter.getPushVacansionNameId(), new SaveCallback() {
            @Override
            public void done(final ParseException ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWhaitDialog();

                        if (ex == null) {
                            showMessageEx(R.string.app_name, R.string.done_push_unregister);
                            reloadChannelStatus();
                        } else {
                            showMessage(AsyncHandler.getExMessage(ex, context));
                        }
                    }
                });
            }
        });
    }

    /**
     * Unsubscribes one channel per round trip and calls itself again on success, re-reading the
     * channel list each time. For example, two prefixed channels take two round trips, and the
     * third call finds none and shows the done message. Any error stops the loop and refreshes the
     * button.
     */
    private void unregisterAllVacansionNamePush() {
        final ArrayList<String> channels = getAllVacansionNameChannels();
        if (!channels.isEmpty()) {
            showWhaitDialog();

            ParsePush.unsubscribeInBackground(channels.get(0), new SaveCallback() {
                @Override
                public void done(final ParseException ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideWhaitDialog();

                            if (ex == null) {
                                unregisterAllVacansionNamePush();
                            } else {
                                showMessage(AsyncHandler.getExMessage(ex, context));
                                reloadChannelStatus();
                            }
                        }
                    });
                }
            });
        } else {
            showMessageEx(R.string.app_name, R.string.done_push_unregisterAll);
            reloadChannelStatus();
        }
    }

    /**
     * The Rezerv button is visible only when data has loaded and the user is not yet registered.
     */
    public void initRezerv() {
        if (response == null || filter == null) {
            btnRezerv.setVisibility(View.GONE);
        } else {
            if (response.isUserRegister()) {
                btnRezerv.setVisibility(View.GONE);
            } else {
                btnRezerv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void btnRezerv(View view) {
        // On RESULT_OK, onActivityResult only shows the done_reserv message. No state in this
        // screen changes.
        runActivityForRes(RegisterActivity.class, SET_USER_DATA_ACTIVITY_NEXT_REGISTER_DONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch acts only on RESULT_OK, so a cancelled return does nothing. After
        // registration, ConfirmActivity opens and the local response is marked as registered,
        // which hides the Rezerv button without a reload.
        if (requestCode == SET_USER_DATA_ACTIVITY_NEXT_CONFIRM && resultCode == RESULT_OK) {
            runActivityForRes(ConfirmActivity.class, CONFIRM_ACTIVITY);
            response.setUserRegister(true);
            initRezerv();
        }
        // A confirmed application closes this screen and opens CabinetActivity.
        if (requestCode == CONFIRM_ACTIVITY && resultCode == RESULT_OK) {
            inBackPress = true;
            finish();
            runActivity(CabinetActivity.class);
        }
        if (requestCode == SET_USER_DATA_ACTIVITY_NEXT_PUSH && resultCode == RESULT_OK) {
            btnRegisterPushLogic();
        }
        if (requestCode == SET_USER_DATA_ACTIVITY_NEXT_REGISTER_DONE && resultCode == RESULT_OK) {
            showMessageEx(R.string.app_name, R.string.done_reserv);
        }
    }

    public void btnPhoneInfo(View view) {
        try {
            String infoPhoneNumber = getString(R.string.PhoneInfo);
            // ACTION_DIAL opens the dialer with the number from a string resource filled in,
            // without placing the call. Any exception, such as no app to handle it, shows
            // NoDialAppFound.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", infoPhoneNumber, null)));
        } catch (Exception e) {
            showMessage(R.string.NoDialAppFound);
        }
    }

    /**
     * The handler overrides dispatchMessage, so it handles each message directly. It is created
     * with no looper argument while the activity is being built, so it binds to that thread's
     * looper. msg.obj carries the exception forwarded from getAllVacansionsAsyncHandler.
     */
    private final Handler reloadHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            Exception exception = (Exception) msg.obj;
            final int what = msg.what;

            String errMessage = AsyncHandler.getExMessage(exception, context);

            disableAllSpinners();

            // The dialog cannot be cancelled, so the user must either close the screen or retry.
            // The selectors have already been reset to the noSelect string.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.app_name)
                    .setMessage(errMessage)
                    .setPositiveButton(R.string.btnClose, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            inBackPress = true;
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.btnRefrash, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // `what` selects the load to repeat. RELOAD_GET_ALL_VACANSION reruns
                            // loadAllVacancies, and any other value does nothing.
                            switch (what) {
                                case RELOAD_GET_ALL_VACANSION: {
                                    loadAllVacancies();
                                }
                            }
                        }
                    })
                    .setCancelable(false)
                    .create().show();
        }
    };
}
