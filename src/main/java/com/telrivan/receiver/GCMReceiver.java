/*
 * Receives push broadcasts through the Parse receiver and shows each one as a system notification
 * built from the alert text in the push JSON. The push channel sets one of two static flags on
 * MainActivity, one for the vacancies screen and one for the cabinet, and the notification's tap
 * action starts PushService. Failures while parsing or posting are logged and the push is dropped.
 */
package com.telrivan.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.parse.ParsePushBroadcastReceiver;
import com.telrivan.MainActivity;
import com.telrivan.R;
import com.telrivan.etc.Setting;
import com.telrivan.model.VacansionFilter;
import com.telrivan.service.PushService;

import java.util.Random;

import org.json.JSONObject;

public class GCMReceiver extends ParsePushBroadcastReceiver
{
    private static final String TAG = "GCMReceiver";

    @Override
    public void onPushOpen(Context context, final Intent intent)
    {
        Setting.getExternalDirPath(context);

        Log.d(TAG, "onPushOpen");
    }


    @Override
    protected void onPushReceive(Context context, Intent intent)
    {

        Log.d(TAG, "onPushReceive");
        Setting.getExternalDirPath(context);


        String json = intent.getExtras().getString("com.parse.Data");
        String channel = intent.getExtras().getString("com.parse.Channel");
        // Without both the JSON payload and the channel, no notification is shown.
        if(json!=null && channel!=null){
            Log.d(TAG,"data:"+json + ",chanel:"+channel);
            try
            {
                JSONObject jObject = new JSONObject(json);
                // A payload with no alert key throws here, and the catch below logs it, so nothing
                // is posted.
                String message = jObject.getString("alert");

                Notification notification = getNotifInActionActivity(context, context.getString(R.string.app_name), message,channel);

                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // A random id below 777777 keeps successive pushes as separate notifications in
                // most cases; an equal id would replace the earlier one.
                notificationManager.notify(new Random().nextInt(777777),
                        notification);
            }
            catch (Exception e)
            {
                Log.d("TAG", e.toString());
            }
        }



    }

    public Notification getNotifInActionActivity(Context context, String header, String message,String customData)
    {
        Log.d(TAG,"getNotifInActionActivity");
        // the push channel decides which screen MainActivity opens
        if(customData.contains(VacansionFilter.PUSH_VACANSION_NAME_PREFIX)){
            // These flags are only ever set to true in this class, so after pushes of both kinds
            // both can be true; any channel without the prefix counts as a cabinet push.
            MainActivity.isOpenVacansions =true;
        }else{
            MainActivity.isOpenCabinet = true;
        }
        Intent notificationIntent = new Intent(context,PushService.class);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        // Request code 0 and no flags make every notification's PendingIntent match the same one,
        // so each tap starts PushService the same way.
        PendingIntent contentIntent = PendingIntent.getService(context,
                0, notificationIntent, 0);
        mBuilder.setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_launcher)
                .setTicker(header)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(header)
                .setContentText(message).setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        return mBuilder.getNotification();
    }
}
