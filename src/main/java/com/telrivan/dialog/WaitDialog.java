package com.telrivan.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A modal progress dialog on one activity. Shown at most once at a time; release dismisses it for
 * good.
 */
public class WaitDialog {
    private ProgressDialog dialog;

    public WaitDialog(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
