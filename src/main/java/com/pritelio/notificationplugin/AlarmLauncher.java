/*
 * Schedules local notifications through AlarmManager. Each method builds a broadcast intent to
 * AlarmManagerBroadcastReceiver with label, message and filter extras, with spaces replaced by '*'
 * so the receiver can restore them. The intent is wrapped in a PendingIntent whose request code
 * marks the kind of alarm. Because of FLAG_UPDATE_CURRENT, scheduling a kind again replaces its
 * earlier alarm. CancelAllAlarms rebuilds the PendingIntents of all three kinds to cancel them.
 * The work runs on the UI thread of Unity's current activity.
 */
package com.pritelio.notificationplugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmLauncher {
	static final String LABEL = "Label";
	static final String MESSGAGE = "Messgae";
	static final String FILTER = "Filter Name";

	/**
	 * Fires once, timeInSeconds from now; for example, 90 gives now + 90000 ms. RTC_WAKEUP wakes
	 * the device to deliver it.
	 */
	public void StartAlarmOnce(final int timeInSeconds, final String label, final String message, final String intentFilterName) {
		Log.d("Unity", "StartAlarmOnce called");
		 final Activity unityPlayerActivity =  UnityPlayer.currentActivity;
		 Log.d("Unity", "Args: " + label + " " + message + " " + intentFilterName);
		 Log.d("Unity", "Finals: " + label + " " + message + " " + intentFilterName);
		 unityPlayerActivity.runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
				 AlarmManager am=(AlarmManager)unityPlayerActivity.getSystemService(Activity.ALARM_SERVICE);
				 Intent intent=new Intent(unityPlayerActivity, AlarmManagerBroadcastReceiver.class);
				 intent.putExtra(AlarmManagerBroadcastReceiver.LABEL, label.replace(' ', '*'));
				 intent.putExtra(AlarmManagerBroadcastReceiver.MESSGAGE, message.replace(' ', '*'));
				 intent.putExtra(AlarmManagerBroadcastReceiver.FILTER, intentFilterName.replace(' ', '*'));
				 // Request code SIMPLE_CODE, so a pending one-shot alarm is replaced.
				 PendingIntent pi=PendingIntent.getBroadcast(unityPlayerActivity, SIMPLE_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				 // Multiplied as long, so delays above about 24.8 days do not overflow.
				 am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeInSeconds * 1000L,pi);
			 }
		 });
	}

	/**
	 * Request codes for the one-shot, interval and date alarm kinds; CancelAllAlarms must use the
	 * same values to find them.
	 */
	static final int SIMPLE_CODE = 1;
	static final int REPEAT_CODE = 2;
	static final int DAY_CODE = 3;

	public void CancelAllAlarms() {
		Log.d("Unity", "CancelAllAlarms called");
		final Activity unityPlayerActivity =  UnityPlayer.currentActivity;
		unityPlayerActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlarmManager alarmManager= (AlarmManager)unityPlayerActivity.getSystemService(Activity.ALARM_SERVICE);
				// The intent carries no extras, yet it still matches the scheduled ones, because
				// PendingIntent matching ignores extras.
				Intent intent=new Intent(unityPlayerActivity, AlarmManagerBroadcastReceiver.class);
				PendingIntent sender = PendingIntent.getBroadcast(unityPlayerActivity, SIMPLE_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.cancel(sender);
				sender = PendingIntent.getBroadcast(unityPlayerActivity, REPEAT_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.cancel(sender);
				sender = PendingIntent.getBroadcast(unityPlayerActivity, DAY_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.cancel(sender);
			}
		});
	}

	/**
	 * Expects "MM.dd HH:mm:ss", for example "12.24 18:00:00". On a parse failure it logs and
	 * returns before scheduling anything. It repeats every repeatDays days; for example, 7 gives 7
	 * × 86400000 ms.
	 */
	public void StartRepeatingAlarmOnDate(final String date, final String label, final String message, final String intentFilterName, final int repeatDays) {
		Log.d("Unity", "StartRepeatingAlarmOnDate called");
		final Activity unityPlayerActivity =  UnityPlayer.currentActivity;
		Log.d("Unity", "Args: " + label + " " + message + " " + intentFilterName);
		Log.d("Unity", "Finals: " + label + " " + message + " " + intentFilterName);
		// The year defaults to 1970; only month, day and time of day are used later.
		DateFormat df = new SimpleDateFormat("MM.dd HH:mm:ss");
		final Calendar parsedDate = Calendar.getInstance();
		try {
		    parsedDate.setTime(df.parse(date));
		} catch (ParseException e) { 
		    Log.e("Unity",  "Cannot parse time: " + date);
		    e.printStackTrace();
		    return;
		}
		unityPlayerActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If that date has already passed this year, the first trigger time lies in the
				// past and AlarmManager fires it at once.
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				// The start is the given date and time of day in the current year.
				cal.set(Calendar.MILLISECOND, 0);
				cal.set(Calendar.MONTH, parsedDate.get(Calendar.MONTH));
				cal.set(Calendar.DAY_OF_MONTH, parsedDate.get(Calendar.DAY_OF_MONTH));
				cal.set(Calendar.HOUR_OF_DAY, parsedDate.get(Calendar.HOUR_OF_DAY));
				cal.set(Calendar.MINUTE, parsedDate.get(Calendar.MINUTE));
				cal.set(Calendar.SECOND, parsedDate.get(Calendar.SECOND));
				AlarmManager alarmMgr = (AlarmManager)unityPlayerActivity.getSystemService(Activity.ALARM_SERVICE);
				Intent intent=new Intent(unityPlayerActivity, AlarmManagerBroadcastReceiver.class);
				intent.putExtra(AlarmManagerBroadcastReceiver.LABEL, label.replace(' ', '*'));
				intent.putExtra(AlarmManagerBroadcastReceiver.MESSGAGE, message.replace(' ', '*'));
				intent.putExtra(AlarmManagerBroadcastReceiver.FILTER, intentFilterName.replace(' ', '*'));
				// Request code DAY_CODE, so the date alarm replaces any earlier date alarm.
				PendingIntent pi = PendingIntent.getBroadcast(unityPlayerActivity, DAY_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,  cal.getTimeInMillis(),
						AlarmManager.INTERVAL_DAY * repeatDays, pi);
			}
		});
	}

	/**
	 * The interval is timeInSeconds, and so is the delay before the first run; for example, 3600
	 * fires after one hour and then hourly.
	 */
	public void StartRepeatingAlarm(final int timeInSeconds, final String label, final String message, final String intentFilterName) {
		Log.d("Unity", "StartRepeatingAlarm called");
	    final Activity unityPlayerActivity =  UnityPlayer.currentActivity;
		Log.d("Unity", "Args: " + label + " " + message + " " + intentFilterName);
		Log.d("Unity", "Finals: " + label + " " + message + " " + intentFilterName);
		unityPlayerActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 AlarmManager am=(AlarmManager)unityPlayerActivity.getSystemService(Activity.ALARM_SERVICE);
				 Intent intent=new Intent(unityPlayerActivity, AlarmManagerBroadcastReceiver.class);
				 intent.putExtra(AlarmManagerBroadcastReceiver.LABEL, label.replace(' ', '*'));
				 intent.putExtra(AlarmManagerBroadcastReceiver.MESSGAGE, message.replace(' ', '*'));
				 intent.putExtra(AlarmManagerBroadcastReceiver.FILTER, intentFilterName.replace(' ', '*'));
				 // Request code REPEAT_CODE, so scheduling again replaces the earlier interval
				 // alarm.
				 PendingIntent pi=PendingIntent.getBroadcast(unityPlayerActivity, REPEAT_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				 // The first run and the interval are both timeInSeconds.
				 am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeInSeconds * 1000L, timeInSeconds * 1000L, pi);
			}
		});
	}
}
