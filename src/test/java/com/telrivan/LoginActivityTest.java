/*
 * Drives the login flow and the main menu under Robolectric. setUp fakes a phone line number and
 * two device accounts, then the tests check three things: the login list shows these identities, a
 * tapped row or a typed number becomes the stored user id and hands over to MainActivity, and a
 * stored id skips the login screen. MainActivity's two static open flags are cleared before each
 * test because they outlive a single activity, and a leftover true would make MainActivity jump to
 * another screen.
 */
package com.telrivan;

import static com.telrivan.TestSupport.next;
import static com.telrivan.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.telrivan.etc.Setting;
import com.telrivan.model.Auth;
import com.telrivan.model.AuthItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The Robolectric application, fetched fresh in setUp; Auth stores the user id through it, and
     * LoginActivity reads the same value back.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted so the login screen may read the line number set below, which the first test
        // expects as its phone row.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+79991234567");
        // Two accounts of different types: the first test expects the one with an address-like
        // name listed as EMAIL and the other as OTHER.
        shadowOf(AccountManager.get(app)).addAccount(new Account("worker@mail.ru", "com.google"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("Worker", "com.whatsapp"));
        // Static flags survive between tests in one JVM, so each test starts with no pending
        // redirect.
        MainActivity.isOpenVacansions = false;
        MainActivity.isOpenCabinet = false;
    }

    @Test
    public void listsIdentitiesAndATappedRowBecomesTheUserId() {
        Setting.setPrivacyAccepted(app, true);
        // With privacy already accepted, StartActivity is expected to start LoginActivity, and
        // next returns that started screen.
        LoginActivity login = next(Robolectric.buildActivity(StartActivity.class).setup().get(), LoginActivity.class);
        // Runs work posted to the main looper so the list holds its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = login.findViewById(R.id.listView);
        // Three rows, in this order: the line number, then one per account.
        assertEquals(3, list.getAdapter().getCount());
        AuthItem[] expected = {new AuthItem(AuthItem.TYPE.PHONE, "+79991234567"),
                new AuthItem(AuthItem.TYPE.EMAIL, "worker@mail.ru"), new AuthItem(AuthItem.TYPE.OTHER, "Worker")};
        int[] icons = {R.drawable.phone, R.drawable.email, R.drawable.account_other};
        for (int i = 0; i < expected.length; i++) {
            AuthItem item = (AuthItem) list.getAdapter().getItem(i);
            assertEquals(expected[i].getType(), item.getType());
            assertEquals(expected[i].getName(), item.getName());
            // A fresh row view is inflated for each position (no convert view) to check which icon
            // resource the item's type chose.
            ImageView icon = list.getAdapter().getView(i, null, list).findViewById(R.id.imageAuth);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // Row 1 is the EMAIL item; clicking it should store its name as the user id and finish the
        // login screen.
        list.getAdapter().getView(1, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("worker@mail.ru", Auth.getUserId(login));
        assertTrue(login.isFinishing());
        next(login, MainActivity.class);
    }

    @Test
    public void numberDialogRejectsAShortNumberAndStoresAValidOne() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        tap(controller.get(), "Ввести номер телефона");
        controller.get().getFragmentManager().executePendingTransactions();
        // a rotation re-creates the open dialog without its listener: it closes, the user opens it again
        LoginActivity login = controller.recreate().get();
        login.getFragmentManager().executePendingTransactions();
        // After recreation no NumberDialog is left, so the test must tap the button again before
        // it can type.
        assertNull(login.getFragmentManager().findFragmentByTag("NumberDialog"));
        tap(login, "Ввести номер телефона");
        login.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) login.getFragmentManager().findFragmentByTag("NumberDialog");
        EditText phone = dialog.getView().findViewById(R.id.telephone);

        // A partial number: OK must set an error on the field, keep the dialog showing and leave
        // the user id empty.
        phone.setText("+7 999 123");
        dialog.getView().findViewById(R.id.okLayout).performClick();
        assertNotNull(phone.getError());
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("", Auth.getUserId(login));

        phone.setText("+7 999 123-45-67");
        // Read back after typing so the assertion matches whatever text the field itself holds.
        String typed = phone.getText().toString();
        dialog.getView().findViewById(R.id.okLayout).performClick();
        assertEquals(typed, Auth.getUserId(login));
        assertTrue(login.isFinishing());
        next(login, MainActivity.class);
    }

    @Test
    public void storedUserIdSkipsTheLoginScreen() {
        // A stored id makes LoginActivity finish during setup and start MainActivity without any
        // input.
        Auth.setUserId(app, "worker@mail.ru");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        next(login, MainActivity.class);
    }

    @Test
    public void mainMenuOpensItsScreensAndThePushFlagOpensOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so each check sees only the start
        // caused by the tap just before it.
        tap(main, "Поиск смен");
        assertEquals(VacanciesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, "Личный кабинет");
        assertEquals(CabinetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Set before MainActivity is created: the new screen opens the cabinet at once and clears
        // the flag, so the redirect happens a single time.
        MainActivity.isOpenCabinet = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(MainActivity.isOpenCabinet);
        assertEquals(CabinetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Same rule for the vacancies flag, checked on a third MainActivity.
        MainActivity.isOpenVacansions = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(MainActivity.isOpenVacansions);
        assertEquals(VacanciesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
