/*
 * Covers responding to a shift from the vacancies screen against the stub server, with
 * BillingClient's test purchase hook setting whether the user has paid. chooseDayShift walks the
 * spinners in order and checks at each step that responding is refused with the toast for the next
 * missing choice. The tests then pick a pay option below or above a limit and follow the screens
 * that start. Each of those screens is built from its intent, and its result is returned through
 * returnResult as Android would. tearDown clears the static test purchase so a purchase set in one
 * test does not carry into another.
 */
package com.telrivan;

import static com.telrivan.TestSupport.dialog;
import static com.telrivan.TestSupport.message;
import static com.telrivan.TestSupport.tap;
import static com.telrivan.TestSupport.waitFor;
import static com.telrivan.VacanciesActivityTest.choose;
import static com.telrivan.VacanciesActivityTest.open;
import static com.telrivan.VacanciesActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.daimajia.slider.library.SliderLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RespondTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.login("respond@example.com");
    }

    @After
    public void tearDown() throws Exception {
        BillingClient.setTestPurchase(null);
        TestSupport.stopServer();
    }

    private static void expectToast(Activity screen, int message) {
        // Each call taps respond once and reads the latest toast.
        tap(screen, "Откликнуться");
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** Moscow, loader, centre, day shift: two pay options, one below the limit and one above. */
    private static VacanciesActivity chooseDayShift() {
        VacanciesActivity screen = open();
        // Each choice moves the refusal on to the next field: city, profession, district, shift,
        // then payment.
        expectToast(screen, R.string.selectCityErr);
        choose(screen, R.id.spinnerCity, "Москва");
        expectToast(screen, R.string.selectProfesionErr);
        choose(screen, R.id.spinnerProfesion, "Грузчик-Склад-1");
        expectToast(screen, R.string.selectDistrictErr);
        choose(screen, R.id.spinnerDistrict, "Центр-ул. Ленина, 1");
        expectToast(screen, R.string.selectSmenaErr);
        choose(screen, R.id.spinnerSmena, "08:00-20:00");
        expectToast(screen, R.string.selectPaymentErr);
        return screen;
    }

    /** Hands the started screen's result back to its caller, as Android does. */
    private static void returnResult(Activity caller, Activity started) {
        // Consumes the caller's pending start-for-result, checks it targeted the started screen's
        // class and feeds back that screen's result code.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(started.getClass().getName(), request.getComponent().getClassName());
        shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), null);
    }

    @Test
    public void aShiftBelowTheLimitIsRegisteredConfirmedAndOpensTheCabinet() {
        VacanciesActivity screen = chooseDayShift();
        // 3000 is below the limit, so responding goes straight to registration with no
        // subscription offer.
        choose(screen, R.id.spinnerPayment, "3000 руб./час наличными");
        tap(screen, "Откликнуться");

        // peek leaves the intent queued so returnResult can consume it later.
        Intent toRegister = shadowOf(screen).peekNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        RegisterActivityTest.register(register, "respond@example.com");
        waitFor(register::isFinishing);
        returnResult(screen, register);

        Intent toConfirm = shadowOf(screen).peekNextStartedActivity();
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, toConfirm).setup().get();
        // ConfirmActivity.filter is static and carries the chosen order, id 1, from the vacancies
        // screen.
        assertEquals("1", ConfirmActivity.filter.getOrderId());
        tap(confirm, "Подтвердить");
        waitFor(() -> dialog() != null);
        assertEquals(confirm.getString(R.string.done_vacansion_confirm), message(dialog()));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirm.isFinishing());
        returnResult(screen, confirm);
        assertTrue(screen.isFinishing());
        assertEquals(CabinetActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Built without an intent, it reuses the static filter still holding order 1, so the
        // server reports a duplicate and the screen ends with RESULT_CANCELED.
        ConfirmActivity again = Robolectric.buildActivity(ConfirmActivity.class).setup().get();
        tap(again, "Подтвердить");
        waitFor(() -> dialog() != null && message(dialog()).equals(again.getString(R.string.done_vacansion_dublicate)));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void anUnpaidUserCannotRespondAtOrAboveTheLimit() {
        VacanciesActivity screen = chooseDayShift();
        // 4200 is at or above the limit: with no purchase, an offer built from subscription_text
        // with 300 and BillingClient.PRICE appears instead.
        choose(screen, R.id.spinnerPayment, "4200 руб./час на карту");
        tap(screen, "Откликнуться");
        AlertDialog offer = (AlertDialog) dialog();
        assertEquals(screen.getString(R.string.subscription_text, 300, BillingClient.PRICE), message(offer));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the offer tries billing, which fails with this toast, and no screen is
        // started.
        waitFor(() -> "Billing is not available".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aPurchaseOpensRegistrationAboveTheLimit() {
        // A stored test purchase makes this user count as paid for the whole test.
        BillingClient.setTestPurchase(new Purchase("premium_access", "token"));
        VacanciesActivity screen = chooseDayShift();
        choose(screen, R.id.spinnerPayment, "4200 руб./час на карту");
        tap(screen, "Откликнуться");
        assertEquals(RegisterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // while a reload is on its way, responding waits for it
        tap(screen, "Обновить");
        // Responding during the reload starts nothing.
        tap(screen, "Откликнуться");
        assertNull(shadowOf(screen).getNextStartedActivity());
        SliderLayout slider = screen.findViewById(R.id.sliderLayout);
        // The wait ends once the profession text ends with "(22)" and the slider holds a slide,
        // both filled by the reload.
        waitFor(() -> text(screen, R.id.spinnerProfesion).endsWith("(22)") && slider.getCurrentSlider() != null);
    }

    @Test
    public void reserveRegistersAnUnregisteredUser() {
        VacanciesActivity screen = open();
        // The reserve button is shown for a user who is not yet registered.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnRezerv).getVisibility());
        tap(screen, "В резерв");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(screen).peekNextStartedActivity()).setup().get();
        RegisterActivityTest.register(register, "");
        waitFor(register::isFinishing);
        returnResult(screen, register);
        // Once the registration result returns, the reserve request goes through and the
        // done_reserv message is shown.
        assertEquals(screen.getString(R.string.done_reserv), message(dialog()));

        TestSupport.login("seed@example.com");
        VacanciesActivity registered = open();
        // For the already registered seed user the reserve button is hidden.
        assertEquals(View.GONE, registered.findViewById(R.id.btnRezerv).getVisibility());
    }
}
