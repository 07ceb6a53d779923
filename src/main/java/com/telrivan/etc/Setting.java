/*
 * Static accessors for app-wide settings: this app's folder path on external storage, plus flags
 * and a user id kept in the default SharedPreferences. The getters that read preferences return
 * false or an empty string when a key has never been written.
 */
package com.telrivan.etc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

public class Setting {
    private static String TAG = "Setting";
    /**
     * Ten '#' slots separated by literal brackets and dashes.
     */
    public static String PHONE_MASK = "(###)###-##-##";

    public static String findedExternalDirPath;

    /**
     * 获取外部存储根目录的文件夹路径
     *
     * @param context Context
     * @return 文件夹路径
     */
    public static String getExternalDirPath(Context context) {
        // Rebuilt on every call and stored in findedExternalDirPath, always ending with a
        // separator; e.g. root /storage/emulated/0 and package com.example.app give
        // /storage/emulated/0/com.example.app/.
        findedExternalDirPath =
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + context.getPackageName() + File.separator;
        Log.d(TAG, "findedExternalDirPath:" + findedExternalDirPath);
        return findedExternalDirPath;
    }


    public static void setDataConfirmationAccepted(Context con, boolean value) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // the getter sees the value immediately but it may not be saved if the process dies right
        // away.
        PreferenceManager.getDefaultSharedPreferences(con).edit().putBoolean("data_confirmation_accepted", value).apply();
    }

    public static boolean getDataConfirmationAccepted(Context con) {
        return PreferenceManager.getDefaultSharedPreferences(con).getBoolean("data_confirmation_accepted", false);
    }

    public static void setPrivacyAccepted(Context con, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(con).edit().putBoolean("privacy_accepted", value).apply();
    }

    public static boolean getPrivacyAccepted(Context con) {
        return PreferenceManager.getDefaultSharedPreferences(con).getBoolean("privacy_accepted", false);
    }

    public static void setUserId(Context con, String userId) {
        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(con).edit();
        // commit writes synchronously on the calling thread, and its boolean success result is
        // ignored.
        spe.putString("UserId", userId).commit();
    }


    public static String getUserId(Context con) {
        return PreferenceManager.getDefaultSharedPreferences(con).getString("UserId", "");
    }

    public static void setIsPushInit(Context con, boolean value) {
        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(con).edit();
        spe.putBoolean("IsPushInit", value).commit();
    }

    public static void setIsMainPushChanel(Context con, boolean value) {
        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(con).edit();
        spe.putBoolean("IsMainPushChanel", value).commit();
    }

    public static boolean getIsMainPushChanel(Context con) {
        return true;
    }


    public static boolean getIsPushInit(Context con) {
        return true;
    }
}
