/*
 * Stand-in for Splunk Mint's crash reporting, a service that is not rebuilt here: the session
 * start that BaseActivity calls does nothing.
 */
package com.splunk.mint;

import android.content.Context;

public class Mint {
    public static void initAndStartSession(Context context, String apiKey) {
    }
}
