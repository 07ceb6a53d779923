/*
 * Unit and package-info lookups that catch their own failures: dpToPx scales density-independent
 * pixels by the screen density, and getAppName and getAppVersion query the package manager for
 * this app, returning a fixed fallback when a lookup fails.
 */
package com.telrivan.etc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

public class LibHelper {

    public static int dpToPx(Context ctx, float dp) {
        float scale = 0.0f;
        try {
            scale = ctx.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3
            // dp at density 2.75 gives 8.25 + 0.5 = 8.75, cast to 8.
            return (int) ((dp * scale) + 0.5f);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Reached only on failure, returning the dp value truncated and unscaled.
        return (int) dp;
    }

    public static String getAppName(Context context) {
        String applicationName = "AppName";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            CharSequence charSequence = context.getPackageManager().getApplicationLabel(applicationInfo);
            if (charSequence != null) applicationName = (String) charSequence;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applicationName;
    }

    public static String getAppVersion(Context context) {
        String version = "X.X";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String vers = packageInfo.versionName;
            if (vers != null) version = vers;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
