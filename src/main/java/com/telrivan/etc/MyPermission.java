/*
 * Asks at runtime for READ_PHONE_STATE through the Dexter library and reports the outcome through
 * HavePermissionListener. havePermission picks one of two request methods by SDK version, and each
 * builds a Dexter request for that single permission. The listener's areAllPermissionsGranted is
 * called only when the report says every requested permission was granted.
 */
package com.telrivan.etc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class MyPermission {
    public static void havePermission(Activity activity, Context context, HavePermissionListener listener) {
        // Oreo (API 26) and above take the first branch, older versions the second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            havePermissionMoreO(activity, context, listener);
        else
            havePermissionLessO(activity, context, listener);
    }

    public static void havePermissionMoreO(Activity activity, Context context, HavePermissionListener listener) {
        // check() only starts the request; the report arrives later in onPermissionsChecked, so
        // havePermission returns before the listener is called.
        Dexter.withActivity(activity).withPermissions(
                Manifest.permission.READ_PHONE_STATE
        ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    listener.areAllPermissionsGranted();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing without showing any explanation makes the system permission dialog
                // appear again directly.
                token.continuePermissionRequest();
            }
        }).check();

    }

    public static void havePermissionLessO(Activity activity, Context context, HavePermissionListener listener) {
        Dexter.withActivity(activity).withPermissions(
                Manifest.permission.READ_PHONE_STATE
        ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    listener.areAllPermissionsGranted();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();
    }


    /**
     * Supplied by the caller and held by the anonymous Dexter listeners until the permission
     * report arrives.
     */
    public interface HavePermissionListener {
        void areAllPermissionsGranted();

        void areAllPermissionsNotGranted();
    }
}
