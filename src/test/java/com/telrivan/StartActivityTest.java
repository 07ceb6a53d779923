/*
 * Drives the launcher activity through Robolectric to check the privacy gate. Tapping Продолжить
 * without the checkbox shows a toast and starts nothing. Once the box is ticked, acceptance is
 * stored through Setting, the screen finishes and LoginActivity starts, and any later launch skips
 * ahead to login. Further checks cover the policy link's VIEW intent and DoneActivity, which takes
 * its text from a static flag and closes on OK.
 */
package com.telrivan;

import static com.telrivan.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telrivan.etc.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** The launcher entry, started the way Android starts it. */
    private StartActivity launch() {
        // Takes the package manager's launch intent, so the test also checks that the manifest's
        // launcher entry is StartActivity; the activity is then built with that same intent, and
        // setup() runs it to resumed.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telrivan");
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    @Test
    public void privacyGateStoresAcceptanceAndOpensLogin() {
        StartActivity start = launch();
        tap(start, "Продолжить");
        // With the checkbox still unticked, the tap only shows the not-accepted toast: no activity
        // starts and the screen stays open.
        assertEquals(start.getString(R.string.start_privacy_policy_not_accepted), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());

        ((CheckBox) start.findViewById(R.id.checkBox)).setChecked(true);
        tap(start, "Продолжить");
        assertTrue(Setting.getPrivacyAccepted(start));
        assertTrue(start.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test sees the acceptance that Setting stored, so it finishes
        // at once and goes to LoginActivity without any tap.
        StartActivity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void policyLinkOpensThePolicyPage() {
        StartActivity start = launch();
        tap(start, "Политика конфиденциальности");
        Intent view = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(start.getString(R.string.privacy_policy_url), view.getDataString());
    }

    @Test
    public void doneScreenShowsItsTextByFlagAndCloses() {
        // isVacansionDone is static and the text is checked right after setup, so it has to be set
        // before buildActivity; false gives the push-register text.
        DoneActivity.isVacansionDone = false;
        DoneActivity done = Robolectric.buildActivity(DoneActivity.class).setup().get();
        assertEquals(done.getString(R.string.done_push_register),
                ((TextView) done.findViewById(R.id.doneInfo)).getText().toString());
        tap(done, "OK");
        assertTrue(done.isFinishing());

        // True switches the same view to the vacancy-confirm text.
        DoneActivity.isVacansionDone = true;
        done = Robolectric.buildActivity(DoneActivity.class).setup().get();
        assertEquals(done.getString(R.string.done_vacansion_confirm),
                ((TextView) done.findViewById(R.id.doneInfo)).getText().toString());
    }
}
