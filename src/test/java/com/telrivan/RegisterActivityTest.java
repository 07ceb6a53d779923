/*
 * Drives the registration form against the stub server, logged in as one user for every test. The
 * helpers type text a character at a time, tick boxes, pick a birthday through the date dialog and
 * tap register. PushTest and RespondTest reuse register to get past registration. The tests check
 * that validation runs field by field in a fixed order, with each failure shown as a toast and the
 * screen kept open, and that a future birthday is refused. They also check that the server's email
 * error is shown, and that the contract and phone lines start view and dial intents.
 */
package com.telrivan;

import static com.telrivan.TestSupport.tap;
import static com.telrivan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivan.http.Http;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.login("register@example.com");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer();
    }

    static void type(Activity screen, int id, String text) {
        EditText edit = screen.findViewById(id);
        // Cleared first, then filled one character per append so the field reacts to each
        // keystroke as it would to typing; the phone field shows its mask built up digit by digit.
        edit.setText("");
        for (char c : text.toCharArray()) {
            edit.append(String.valueOf(c));
        }
    }

    static void check(Activity screen, int id) {
        CheckBox box = screen.findViewById(id);
        // Clicks only when unchecked, so calling it on a ticked box leaves it ticked instead of
        // toggling it off.
        if (!box.isChecked()) {
            box.performClick();
        }
    }

    static void pickBirthday(RegisterActivity screen, int year, int month, int day) {
        screen.findViewById(R.id.birthdaySpinner).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month is zero-based as in Calendar, so MAY shows as 05 in the field.
        picker.updateDate(year, month, day);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Lets the date-set callback finish before the caller reads the field or a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills every field that the form requires, then taps register. */
    static void register(RegisterActivity screen, String email) {
        type(screen, R.id.editSername, "Иванов");
        type(screen, R.id.editName, "Иван");
        type(screen, R.id.editOtchestvo, "Иванович");
        pickBirthday(screen, 1990, Calendar.MAY, 15);
        type(screen, R.id.editContactPhone, "9991234567");
        check(screen, R.id.checkBoxMan);
        // An empty email passes the form, as PushTest and RespondTest use it; a malformed one is
        // refused only by the server.
        type(screen, R.id.editEMail, email);
        check(screen, R.id.checkBoxPersonalData);
        check(screen, R.id.checkBoxDogovor);
        tap(screen, "Зарегистрироваться");
    }

    /**
     * Taps register and expects one toast while the screen stays open; only the first failing
     * check is reported, so the test fixes fields one at a time.
     */
    private void expectError(RegisterActivity screen, int message) {
        tap(screen, "Зарегистрироваться");
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void checksRunInOrderAndACompleteFormIsSent() {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each expectError names the next check in turn, from sernameIsEmpty through
        // DogvorInfoErr, so moving a check breaks this sequence.
        expectError(screen, R.string.sernameIsEmpty);
        type(screen, R.id.editSername, "Иванов");
        expectError(screen, R.string.nameIsEmpty);
        type(screen, R.id.editName, "Иван");
        expectError(screen, R.string.otchestvoIsEmpty);
        type(screen, R.id.editOtchestvo, "Иванович");
        expectError(screen, R.string.birthdayIsEmpty);
        pickBirthday(screen, 1990, Calendar.MAY, 15);
        // The chosen date appears as dd/MM/yyyy.
        assertEquals("15/05/1990", ((TextView) screen.findViewById(R.id.birthdaySpinner)).getText().toString());
        expectError(screen, R.string.contactPhoneIsEmpty);
        type(screen, R.id.editContactPhone, "99912");
        // Five digits show as (999)12 and are rejected as wrong; ten show as (999)123-45-67 and
        // pass.
        assertEquals("(999)12", ((EditText) screen.findViewById(R.id.editContactPhone)).getText().toString());
        expectError(screen, R.string.contactPhoneWrong);
        type(screen, R.id.editContactPhone, "9991234567");
        assertEquals("(999)123-45-67", ((EditText) screen.findViewById(R.id.editContactPhone)).getText().toString());
        expectError(screen, R.string.sexErr);
        check(screen, R.id.checkBoxWoman);
        check(screen, R.id.checkBoxMan);
        // Ticking man after woman unticks woman, so the two boxes act as a single choice.
        assertFalse(((CheckBox) screen.findViewById(R.id.checkBoxWoman)).isChecked());
        // The extra phone is optional: "123" is rejected, and emptying it lets the checks move on.
        type(screen, R.id.editcontactPhoneAditional, "123");
        expectError(screen, R.string.contactPhoneAditionalWrong);
        type(screen, R.id.editcontactPhoneAditional, "");
        expectError(screen, R.string.PersonalDataSaveInfoErr);
        check(screen, R.id.checkBoxPersonalData);
        expectError(screen, R.string.DogvorInfoErr);
        check(screen, R.id.checkBoxDogovor);

        tap(screen, "Зарегистрироваться");
        // Once every check passes the form is sent to the server; success finishes with RESULT_OK
        // and a success toast.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.RegisterSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFutureBirthdayIsRefused() {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.YEAR, 1);
        // January 1 of next year is later than any day the test runs; the picker refuses it with a
        // toast and leaves the birthday unset, as the later birthdayIsEmpty error shows.
        pickBirthday(screen, next.get(Calendar.YEAR), Calendar.JANUARY, 1);
        assertEquals(screen.getString(R.string.birthdayWrong), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.editSername, "Иванов");
        type(screen, R.id.editName, "Иван");
        type(screen, R.id.editOtchestvo, "Иванович");
        expectError(screen, R.string.birthdayIsEmpty);
    }

    @Test
    public void theServerRefusesAMalformedEmailAndTheFormStays() {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register(screen, "not-an-email");
        // The stub server answers with this error text, which is shown as a toast while the form
        // stays open.
        waitFor(() -> "Неверный адрес e-mail".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void contractLinkAndInfoLineStartTheirIntents() {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        tap(screen, "Условия договора");
        // The contract line opens DOGOVOR_URL for viewing; the phone line opens the dialer with
        // the PhoneInfo number, and neither closes the form.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Http.DOGOVOR_URL, view.getDataString());
        tap(screen, "Позвонить нам");
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(screen.getString(R.string.PhoneInfo), dial.getData().getSchemeSpecificPart());
        assertTrue(!screen.isFinishing());
    }
}
