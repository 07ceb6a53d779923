package com.telrivan

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * Opens links in a browser.
 */
object BrowserUtils {

    /**
     * Starts ACTION_VIEW on the url; with no app to take it, a short toast instead of a crash.
     */
    fun openUrl(activity: Activity, url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "no browser founded!", Toast.LENGTH_SHORT).show()
        }
    }
}
