/*
 * Checks push subscriptions and incoming pushes against a stub server started for each test. The
 * subscription tests log in, open the vacancies screen through VacanciesActivityTest, choose a
 * profession and press the push button. They then read the installation's channel list straight
 * from the stub server over HTTP to confirm what was saved. The last test feeds Parse push
 * broadcasts to the app and follows the resulting notification through PushService and
 * PushActivity to MainActivity. Along the way it checks the static open flags that carry the
 * target screen between those steps.
 */
package com.telrivan;

import static com.telrivan.TestSupport.dialog;
import static com.telrivan.TestSupport.message;
import static com.telrivan.TestSupport.waitFor;
import static com.telrivan.VacanciesActivityTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.parse.ParseInstallation;
import com.telrivan.service.PushService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The channel getPushVacansionNameId gives for the loader profession; the server's channel
     * lists are compared against it.
     */
    private static final String LOADER = "vacansionNameIdГрузчик";
    private VacanciesActivity screen;
    private Button push;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        MainActivity.isOpenVacansions = false;
        MainActivity.isOpenCabinet = false;
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer();
    }

    private void openAs(String userId) {
        TestSupport.login(userId);
        screen = VacanciesActivityTest.open();
        push = screen.findViewById(R.id.btnRegisterPush);
    }

    /** The channels that the stub server holds for this installation. */
    private static String serverChannels() throws Exception {
        // The installation's object id keys its record on the stub server.
        String id = ParseInstallation.getCurrentInstallation().getObjectId();
        // The \A delimiter makes the scanner return the whole body as one token, which is parsed
        // as a single JSON object.
        JSONObject installation = new JSONObject(new Scanner(new URL("http://localhost:8080/parse/classes/_Installation/" + id)
                .openStream(), "UTF-8").useDelimiter("\\A").next());
        JSONArray channels = installation.optJSONArray("channels");
        // A missing channels array reads as [], so an absent list and an empty one compare the
        // same.
        return channels == null ? "[]" : channels.toString();
    }

    private void pressPushAndExpect(int done) {
        // Remembered so waitFor accepts only a new dialog whose message is the expected string,
        // never one left from an earlier press.
        Dialog before = dialog();
        push.performClick();
        waitFor(() -> dialog() != before && dialog() != null && message(dialog()).equals(screen.getString(done)));
        // Dismissed so the next press starts with no dialog that could be mistaken for its own.
        dialog().dismiss();
    }

    @Test
    public void theButtonSubscribesAndUnsubscribesTheChosenProfession() throws Exception {
        openAs("seed@example.com");
        choose(screen, R.id.spinnerProfesion, "Грузчик-Склад-1");
        // Before subscribing the button offers to subscribe; afterwards it offers to unsubscribe
        // and the server holds exactly the one channel.
        assertEquals(screen.getString(R.string.btnRegisterPush), push.getText().toString());
        pressPushAndExpect(R.string.done_push_register);
        assertEquals(screen.getString(R.string.btnRegisterPushUnset), push.getText().toString());
        assertEquals("[\"" + LOADER + "\"]", serverChannels());

        pressPushAndExpect(R.string.done_push_unregister);
        assertEquals(screen.getString(R.string.btnRegisterPush), push.getText().toString());
        assertEquals("[]", serverChannels());
    }

    @Test
    public void withNoProfessionTheButtonUnsubscribesAll() throws Exception {
        openAs("seed@example.com");
        // With no profession chosen, pressing only shows a toast and subscribes nothing.
        push.performClick();
        assertEquals(screen.getString(R.string.selectProfesionErr), ShadowToast.getTextOfLatestToast());

        choose(screen, R.id.spinnerProfesion, "Грузчик-Склад-1");
        pressPushAndExpect(R.string.done_push_register);
        choose(screen, R.id.spinnerProfesion, "Кассир-Маркет");
        pressPushAndExpect(R.string.done_push_register);
        // Subscriptions add up: both professions' channels are held, in the order they were
        // subscribed.
        assertEquals("[\"" + LOADER + "\",\"vacansionNameIdКассир\"]", serverChannels());

        // After resetting the choices the button switches to unsubscribe-all, which empties the
        // list and brings back the subscribe label.
        TestSupport.tap(screen, "Сбросить");
        assertEquals(screen.getString(R.string.btnRegisterPushUnsetAll), push.getText().toString());
        pressPushAndExpect(R.string.done_push_unregisterAll);
        assertEquals("[]", serverChannels());
        assertEquals(screen.getString(R.string.btnRegisterPush), push.getText().toString());
    }

    @Test
    public void anUnregisteredUserRegistersFirstAndTheSubscriptionFollows() throws Exception {
        openAs("push@example.com");
        choose(screen, R.id.spinnerProfesion, "Грузчик-Склад-1");
        push.performClick();
        // The push button started RegisterActivity for a result; the test builds it from that very
        // intent so the result can be matched back.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, request).setup().get();
        RegisterActivityTest.register(register, "");
        waitFor(register::isFinishing);
        // The result is handed back by hand, and the subscription then proceeds without a second
        // press.
        shadowOf(screen).receiveResult(request, shadowOf(register).getResultCode(), null);
        waitFor(() -> dialog() != null && message(dialog()).equals(screen.getString(R.string.done_push_register)));
        assertEquals("[\"" + LOADER + "\"]", serverChannels());
    }

    private static Notification receive(String data, String channel) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Counting first lets the helper pick out the notification this broadcast posted, if any.
        int before = shadowOf(manager).getAllNotifications().size();
        // The Parse receive action with data and channel extras, addressed to the app's own
        // package.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", data).putExtra("com.parse.Channel", channel));
        // The receiver runs on the main looper, so idling it makes the notification appear before
        // counting again.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getAllNotifications().size() > before
                ? shadowOf(manager).getAllNotifications().get(before) : null;
    }

    @Test
    public void aPushPostsANoticeWhoseTapOpensItsScreen() {
        // A push on a profession channel shows its alert text and marks the vacancies screen to
        // open, not the cabinet.
        Notification notice = receive("{\"alert\":\"Новые смены\"}", LOADER);
        assertEquals("Новые смены", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(MainActivity.isOpenVacansions);
        assertFalse(MainActivity.isOpenCabinet);

        // The notice's tap target is a PushService intent; creating the service starts
        // PushActivity, which in turn hands over to MainActivity.
        Intent service = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(PushService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(PushService.class, service).create();
        Intent toPush = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PushActivity pushActivity = Robolectric.buildActivity(PushActivity.class, toPush).setup().get();
        MainActivity main = TestSupport.next(pushActivity, MainActivity.class);
        // MainActivity consumes the flag and opens the vacancies screen.
        assertFalse(MainActivity.isOpenVacansions);
        assertEquals(VacanciesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MainActivity.isOpenVacansions = false;
        // A push on a channel such as user42 marks the cabinet instead.
        receive("{\"alert\":\"Отклик подтверждён\"}", "user42");
        assertTrue(MainActivity.isOpenCabinet);
        // A payload with a title but no alert posts no notification.
        assertEquals(null, receive("{\"title\":\"без текста\"}", LOADER));
    }
}
