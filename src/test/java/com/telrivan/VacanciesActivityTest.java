/*
 * Tests the vacancies screen against a server process that TestSupport starts before each test and
 * stops after it, with the user already logged in through Setting. Each picker is a TextView whose
 * label shows the selection plus a count in parentheses, and assertions read those labels. Some
 * tests freeze and thaw the server with STOP and CONT to see the state between two answers. Others
 * stop it outright to reach the error dialog and its retry. waitFor runs the main looper task by
 * task, so answers posted from request threads reach the views.
 */
package com.telrivan;

import static com.telrivan.TestSupport.dialog;
import static com.telrivan.TestSupport.message;
import static com.telrivan.TestSupport.tap;
import static com.telrivan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VacanciesActivityTest {
    /**
     * The lambdas given to waitFor read this field.
     */
    private VacanciesActivity screen;

    @Before
    public void setUp() throws Exception {
        // startServer destroys any earlier process first; login stores privacy acceptance and the
        // user id before any activity is built.
        TestSupport.startServer();
        TestSupport.login("vacancies@example.com");
    }

    @After
    public void tearDown() throws Exception {
        // stopServer calls destroy on the stored process, so a test that stops the server must
        // start it again before it ends.
        TestSupport.stopServer();
    }

    static String text(VacanciesActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the picker behind the label and chooses the option with that text. */
    static void choose(VacanciesActivity screen, int spinnerId, String option) {
        // Clicking the label opens an AlertDialog list; dialog() returns the newest showing dialog
        // that is not a ProgressDialog.
        screen.findViewById(spinnerId).performClick();
        AlertDialog picker = (AlertDialog) dialog();
        // indexOf gives -1 for a missing option, and the assert turns that into a readable
        // failure.
        int index = Arrays.asList(shadowOf(picker).getItems()).indexOf(option);
        assertTrue(option + " not offered", index >= 0);
        shadowOf(picker).clickOnItem(index);
    }

    static VacanciesActivity open() {
        VacanciesActivity screen = Robolectric.buildActivity(VacanciesActivity.class).setup().get();
        // Waits until both the city and the profession counts have arrived; by the first test,
        // (22) is the profession count once counting ends.
        waitFor(() -> text(screen, R.id.spinnerCity).endsWith("(2)") && text(screen, R.id.spinnerProfesion).endsWith("(22)"));
        return screen;
    }

    @Test
    public void pickersFillFromTheServerFirstCountingThenCounted() throws Exception {
        // Frozen before the build, the server leaves the first requests waiting, so the label
        // shows noSelect with no count.
        TestSupport.signalServer("STOP");
        screen = Robolectric.buildActivity(VacanciesActivity.class).setup().get();
        String noSelect = screen.getString(R.string.noSelect);
        assertEquals(noSelect, text(screen, R.id.spinnerProfesion));
        TestSupport.signalServer("CONT");
        // After CONT, this catches the step where cities are counted, (2), while professions still
        // show the counting text.
        waitFor(() -> text(screen, R.id.spinnerProfesion).contains(screen.getString(R.string.counting)));
        assertEquals(noSelect + " (2)", text(screen, R.id.spinnerCity));
        // seven orders with 25 places, three of them taken by the seeded responses
        waitFor(() -> text(screen, R.id.spinnerProfesion).equals(noSelect + " (22)"));
        assertEquals(noSelect + " (6)", text(screen, R.id.spinnerPayment));
    }

    @Test
    public void aChosenCityNarrowsThePickersAndASingleOptionIsChosenByItself() {
        screen = open();
        String noSelect = screen.getString(R.string.noSelect);
        // Choosing Казань narrows the counts: 10 professions and 2 districts.
        choose(screen, R.id.spinnerCity, "Казань");
        assertEquals("Казань (2)", text(screen, R.id.spinnerCity));
        assertEquals(noSelect + " (10)", text(screen, R.id.spinnerProfesion));
        assertEquals(noSelect + " (2)", text(screen, R.id.spinnerDistrict));

        // With this profession only one district, shift and payment remain, and each is chosen by
        // itself with count (1).
        choose(screen, R.id.spinnerProfesion, "Кассир-Маркет");
        assertEquals("Вахитовский-ул. Баумана, 3 (1)", text(screen, R.id.spinnerDistrict));
        assertEquals("09:00-18:00 (1)", text(screen, R.id.spinnerSmena));
        assertEquals("2880 руб./час на карту (1)", text(screen, R.id.spinnerPayment));

        // Reset clears the city back to (2) and widens the districts to all 5.
        tap(screen, "Сбросить");
        assertEquals(noSelect + " (2)", text(screen, R.id.spinnerCity));
        assertEquals(noSelect + " (5)", text(screen, R.id.spinnerDistrict));
    }

    @Test
    public void bannersCycleWithTheServerTimeoutAndOpenTheirLink() {
        screen = open();
        SliderLayout slider = screen.findViewById(R.id.sliderLayout);
        // Banners arrive asynchronously, so this waits for a current slide.
        waitFor(() -> slider.getCurrentSlider() != null);
        // The slider keeps its cycle time in a private field, read by reflection; 5000 ms is the
        // server's value.
        assertEquals(5000L, (long) ReflectionHelpers.getField(slider, "mSliderDuration"));
        BaseSliderView first = slider.getCurrentSlider();
        // Moving on without animation must show a different URL, so at least two banners are
        // loaded.
        slider.moveNextPosition(false);
        assertNotEquals(first.getUrl(), slider.getCurrentSlider().getUrl());

        slider.getCurrentSlider().getView().performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(slider.getCurrentSlider().getBundle().getString("link"), view.getDataString());
    }

    @Test
    public void withTheServerStoppedTheErrorDialogRetriesOnceItIsBack() throws Exception {
        screen = open();
        TestSupport.stopServer();
        tap(screen, "Обновить");
        waitFor(() -> dialog() != null && message(dialog()).equals(screen.getString(R.string.NoConnection)));
        // The refresh failed, so the city label is back to noSelect with no count.
        assertEquals(screen.getString(R.string.noSelect), text(screen, R.id.spinnerCity));
        // with nothing loaded, the other pickers, reset and the push button do nothing
        Dialog error = dialog();
        for (int id : new int[] {R.id.spinnerDistrict, R.id.spinnerDate, R.id.spinnerSmena, R.id.spinnerPayment,
                R.id.btnRegisterPush}) {
            screen.findViewById(id).performClick();
        }
        tap(screen, "Сбросить");
        // The same dialog is still the newest, so none of the clicks above opened anything on top
        // of it.
        assertSame(error, dialog());

        // The server runs again before the negative button retries; the later (22) shows the
        // reload finished.
        TestSupport.startServer();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> text(screen, R.id.spinnerProfesion).endsWith("(22)"));
    }
}
