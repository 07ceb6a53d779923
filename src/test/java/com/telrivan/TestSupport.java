package com.telrivan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivan.etc.Setting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the stub server, waiting for requests, and finding what a user sees and taps. */
public class TestSupport {
    private static Process server;

    /** Starts stubs/server.py afresh on port 8080, the port that the app's settings name. */
    public static void startServer() throws Exception {
        if (server != null) {
            stopServer();
        }
        server = new ProcessBuilder("python3", "stubs/server.py", "8080").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertTrue("stub server did not start: " + line, line != null && line.startsWith("stub server"));
        Process started = server;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
    }

    public static void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
        server = null;
    }

    /** Freezes (STOP) or thaws (CONT) the server: requests wait for its answers meanwhile. */
    public static void signalServer(String signal) throws Exception {
        new ProcessBuilder("kill", "-" + signal, String.valueOf(server.pid())).start().waitFor();
    }

    /**
     * Runs the main looper a task at a time until the condition holds, while requests run on their
     * threads; so a state between two answers can be seen.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            if (condition.getAsBoolean()) {
                return;
            }
            while (!looper.isIdle()) {
                looper.runOneTask();
                if (condition.getAsBoolean()) {
                    return;
                }
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void login(String userId) {
        Setting.setPrivacyAccepted(RuntimeEnvironment.getApplication(), true);
        Setting.setUserId(RuntimeEnvironment.getApplication(), userId);
    }

    /** The newest shown dialog that is not a wait dialog. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (!(d instanceof ProgressDialog) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    public static String message(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    public static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view that shows the text, as a user does. */
    public static void tap(Activity activity, String text) {
        View view = byText(activity.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, view != null && view.performClick());
    }

    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + ", got " + intent,
                intent != null && expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
