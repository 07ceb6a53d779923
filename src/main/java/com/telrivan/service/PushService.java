/*
 * Started by a notification tap, the service only opens PushActivity in a new task from onCreate
 * and then stops itself; onBind returns null, so binding is not supported.
 */
package com.telrivan.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.telrivan.PushActivity;

public class PushService extends Service{
    @Override
    public void onCreate() {
        super.onCreate();

        Context context = getApplicationContext();
        Intent i = new Intent(context, PushActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

        this.stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
