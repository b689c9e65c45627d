/*
 * Receives the alarms scheduled by AlarmLauncher and turns each one into a notification. A partial
 * wake lock is held while it works. The '*' placeholders in the label, message and filter are
 * turned back into spaces. Tapping the notification launches an activity intent whose action is
 * the filter string. The notification ID is always 0, so each alarm replaces the previous
 * notification.
 */
package com.pritelio.notificationplugin;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.example.notificationplugin.R;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Must match the extra keys that AlarmLauncher puts.
	 */
	static final String LABEL = "Label";
	static final String MESSGAGE = "Messgae";
	static final String FILTER = "Filter Name";
    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Keeps the CPU awake from acquire until the release at the end of onReceive.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        //Acquire the lock
        wl.acquire();
        Log.d("Unity", "onReceive");
        
        Bundle extras = intent.getExtras();
        // An intent without extras posts nothing, but the lock is still released.
        if (extras != null) {
    		String label = extras.getString(LABEL);
    		String message = extras.getString(MESSGAGE);
    		String filter = extras.getString(FILTER);
    		Log.d("Unity", label + " " + message + " " + filter);            
    		NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(label.replace('*', ' '))
            .setContentText(message.replace('*', ' '))
    	    .setAutoCancel(true);

    		// The restored filter string becomes the intent action. With request code 0 and
    		// FLAG_UPDATE_CURRENT, one shared PendingIntent is updated on every alarm.
    		Intent resultIntent = new Intent(filter.replace('*', ' '));
    		Log.d("Unity", "Filter: " + filter);
			PendingIntent resultPendingIntent =
				PendingIntent.getActivity(
					context,
					0,
					resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT
				);
    
			mBuilder.setContentIntent(resultPendingIntent);

			// Sets an ID for the notification
			int mNotificationId = 0;
			// Gets an instance of the NotificationManager service
			NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Builds the notification and issues it.
			mNotifyMgr.notify(mNotificationId, mBuilder.build());

        }
        wl.release();
    }

}
