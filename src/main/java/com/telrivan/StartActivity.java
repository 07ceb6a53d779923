/*
 * Acts as a privacy-policy gate in front of LoginActivity. On creation it reads the acceptance
 * flag stored through Setting and, if it is set, opens LoginActivity and finishes at once.
 * Otherwise the screen stays until checkRunNextScreen finds the checkbox ticked, stores the flag
 * and moves on.
 */
package com.telrivan;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.telrivan.etc.Setting;

public class StartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        checkPrivacyPolicyAccepted();
    }

    private void checkPrivacyPolicyAccepted() {
        boolean privacyPolicyAccepted = Setting.getPrivacyAccepted(context);
        if (privacyPolicyAccepted) {
            runNextScreen();
        }
    }

    private void savePrivacyPolicyAccepted() {
        Setting.setPrivacyAccepted(context, true);
    }

    private void runNextScreen() {
        runActivity(LoginActivity.class);
        // Finishing removes this screen, so back from LoginActivity does not return here.
        finish();
    }

    public void openPrivacyPolicy(View view) {
        BrowserUtils.INSTANCE.openUrl(this, getString(R.string.privacy_policy_url));
    }

    public void checkRunNextScreen(View view) {
        CheckBox checkBox = findViewById(R.id.checkBox);
        // An unticked box only shows a message; nothing is stored.
        if (checkBox.isChecked()) {
            savePrivacyPolicyAccepted();
            runNextScreen();
        } else {
            showMessage(R.string.start_privacy_policy_not_accepted);
        }
    }
}
