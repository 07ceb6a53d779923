/*
 * Drives CabinetActivity under Robolectric against the stub server, which is started before each
 * test and stopped after it, with the seed user logged in. Because the cabinet loads through a
 * background request, tests poll with waitFor until the adapter count or a dialog appears before
 * reading anything. Between them they cover the row text and icons, the period and status filters,
 * withdrawal by each combination of ids, a refused withdrawal, the retry from the connection error
 * dialog, and the add-vacancy button.
 */
package com.telrivan;

import static com.telrivan.TestSupport.dialog;
import static com.telrivan.TestSupport.message;
import static com.telrivan.TestSupport.tap;
import static com.telrivan.TestSupport.waitFor;
import static com.telrivan.VacanciesActivityTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telrivan.model.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CabinetActivityTest {
    private CabinetActivity cabinet;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Every row count expected below assumes this user's responses on the stub server.
        TestSupport.login("seed@example.com");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer();
    }

    private void openCabinet(int rows) {
        cabinet = Robolectric.buildActivity(CabinetActivity.class).setup().get();
        list = cabinet.findViewById(R.id.listView);
        // The list fills from a background request, so the count is polled instead of read right
        // after setup.
        waitFor(() -> list.getAdapter().getCount() == rows);
    }

    private Response row(int position) {
        return (Response) list.getAdapter().getItem(position);
    }

    private View rowView(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private void filter(int radio, int rows, int info) {
        // The count is asserted right after the click with no wait, so filtering works on the list
        // already loaded rather than on a new request.
        cabinet.findViewById(radio).performClick();
        assertEquals(rows, list.getAdapter().getCount());
        assertTrue(((RadioButton) cabinet.findViewById(radio)).isChecked());
        assertEquals(cabinet.getString(info), ((TextView) cabinet.findViewById(R.id.UnsetSmenaInfo)).getText().toString());
    }

    /** Taps the row's cancel icon and confirms; the list reloads. */
    private void withdraw(int position) {
        rowView(position).findViewById(R.id.bntCancel).performClick();
        // Idling the main looper runs the work the click posted, so the confirm dialog exists
        // before dialog() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) dialog();
        assertEquals(cabinet.getString(R.string.UnsetSmenaConfirm), message(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // This runs the positive button's posted work, but the reload is still asynchronous, so
        // callers wait on the row's status.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheResponsesWithStatusTextAndIcon() {
        openCabinet(4);
        View confirmed = rowView(0);
        assertEquals(cabinet.getString(R.string.StatusSelected), ((TextView) confirmed.findViewById(R.id.itemStatus)).getText().toString());
        assertEquals(R.drawable.ic_confirm, shadowOf(((ImageView) confirmed.findViewById(R.id.imageStatus)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, confirmed.findViewById(R.id.layoutInfo).getVisibility());
        assertEquals("Подойдите к 7:50 на проходную", ((TextView) confirmed.findViewById(R.id.selectedInfo)).getText().toString());
        View canceled = rowView(3);
        assertEquals(cabinet.getString(R.string.StatusCanceled), ((TextView) canceled.findViewById(R.id.itemStatus)).getText().toString());
        assertEquals(R.drawable.ic_canceled, shadowOf(((ImageView) canceled.findViewById(R.id.imageStatus)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, canceled.findViewById(R.id.bntCancel).getVisibility());
        assertEquals("3120 руб./час наличными", ((TextView) canceled.findViewById(R.id.selectedPayment)).getText().toString());

        // Switching to a user with no responses checks the empty state: the list hides and the
        // empty label shows.
        TestSupport.login("nobody@example.com");
        cabinet = Robolectric.buildActivity(CabinetActivity.class).setup().get();
        waitFor(() -> cabinet.findViewById(R.id.SmenaListEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cabinet.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void periodAndStatusFiltersNarrowTheList() {
        openCabinet(4);
        assertTrue(((RadioButton) cabinet.findViewById(R.id.rbPeriodAll)).isChecked());
        filter(R.id.rbPeriod1D, 1, R.string.StatusAllInfo);
        filter(R.id.rbPeriod1W, 2, R.string.StatusAllInfo);
        // Clicking the week button left the day button unchecked, so period choices exclude each
        // other.
        assertEquals(false, ((RadioButton) cabinet.findViewById(R.id.rbPeriod1D)).isChecked());
        filter(R.id.rbPeriod1M, 3, R.string.StatusAllInfo);
        filter(R.id.rbPeriodAll, 4, R.string.StatusAllInfo);
        // The status filters split the four rows into 2, 1 and 1, and each filter also swaps the
        // info text under the list.
        filter(R.id.rbStatusNoSelect, 2, R.string.StatusReviewInfo);
        filter(R.id.rbStatusCandidat, 1, R.string.StatusAceptedInfo);
        filter(R.id.rbStatusDeleted, 1, R.string.StatusDeletedInfo);
        assertEquals(false, ((RadioButton) cabinet.findViewById(R.id.rbStatusCandidat)).isChecked());
        filter(R.id.rbStatusAll, 4, R.string.StatusAllInfo);
    }

    @Test
    public void withdrawingCancelsByEachIdAndABlockedTimesheetRefuses() {
        // a response made through ConfirmActivity, to the order whose earlier response is canceled
        VacanciesActivity vacancies = VacanciesActivityTest.open();
        choose(vacancies, R.id.spinnerCity, "Казань");
        choose(vacancies, R.id.spinnerProfesion, "Грузчик-Склад-1");
        tap(vacancies, "Откликнуться");
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class,
                shadowOf(vacancies).getNextStartedActivity()).setup().get();
        tap(confirm, "Подтвердить");
        waitFor(() -> dialog() != null && message(dialog()).equals(confirm.getString(R.string.done_vacansion_confirm)));

        // Five rows now: the four earlier ones plus the response just made, which comes last.
        openCabinet(5);
        // The new response has no position id yet, so withdrawing it goes by response id alone.
        assertEquals(null, row(4).getPositionId());
        withdraw(4);
        waitFor(() -> row(4).getStatusCode() == Response.STATUS.CANCELED);
        // position id only
        withdraw(2);
        waitFor(() -> row(2).getStatusCode() == Response.STATUS.CANCELED);
        // both ids
        withdraw(0);
        waitFor(() -> row(0).getStatusCode() == Response.STATUS.CANCELED);

        // Row 1's timesheet is blocked, so the server refuses: the error dialog shows and the
        // status stays CANDIDAT.
        withdraw(1);
        waitFor(() -> dialog() != null && message(dialog()).equals(cabinet.getString(R.string.UnsetSmenaErr)));
        assertEquals(Response.STATUS.CANDIDAT, row(1).getStatusCode());
    }

    @Test
    public void withTheServerStoppedTheErrorDialogRefreshes() throws Exception {
        openCabinet(4);
        // With the server down, the refresh's connection fails, and the handler maps that failure
        // to the NoConnection text.
        TestSupport.stopServer();
        tap(cabinet, "Обновить");
        waitFor(() -> dialog() != null && message(dialog()).equals(cabinet.getString(R.string.NoConnection)));
        assertEquals(View.GONE, list.getVisibility());
        // Restarted before the retry, so the refresh started by the dialog's negative button
        // reaches a live server.
        TestSupport.startServer();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void addAnotherVacancyOpensTheSearch() {
        openCabinet(4);
        tap(cabinet, "Добавить ещё вакансию");
        // The button both finishes the cabinet and starts the vacancy search.
        assertTrue(cabinet.isFinishing());
        assertEquals(VacanciesActivity.class.getName(), shadowOf(cabinet).getNextStartedActivity().getComponent().getClassName());
    }
}
