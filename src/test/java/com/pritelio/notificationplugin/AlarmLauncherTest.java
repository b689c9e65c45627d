/*
 * Checks the notification plugin's alarms against Robolectric's AlarmManager shadow. Each Start
 * method must leave exactly one alarm with the expected type, first trigger and interval, and
 * CancelAllAlarms must remove all three kinds. A fired alarm must post its notification through
 * AlarmManagerBroadcastReceiver. Trigger times that depend on the clock are checked against a
 * window read before and after the call, since the exact millisecond is unknown.
 */
package com.pritelio.notificationplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.notificationplugin.R;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmLauncherTest {
	/**
	 * Thirty days in seconds: 2,592,000. In milliseconds that is 2,592,000,000, above
	 * Integer.MAX_VALUE, so the trigger check below passes only if the plugin does not multiply
	 * the delay in int.
	 */
	private static final long DAYS_30 = 30L * 24 * 60 * 60;

	private Activity game;
	private ShadowAlarmManager alarms;
	private final AlarmLauncher launcher = new AlarmLauncher();

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Fails unless exactly one alarm is scheduled, so every test that uses it also shows that no
	 * extra alarm was set.
	 */
	private ScheduledAlarm onlyAlarm() {
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		return scheduled.get(0);
	}

	/**
	 * Both ends are inclusive.
	 */
	private static void assertWithin(long from, long to, long actual) {
		assertTrue(actual + " not in [" + from + ", " + to + "]", from <= actual && actual <= to);
	}

	private NotificationManager notifications() {
		return (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void startAlarmOnceFiresAfterTheDelay() {
		long before = System.currentTimeMillis();
		launcher.StartAlarmOnce((int) DAYS_30, "Lives full", "Come back", "com.pritelio.KKmobile.OPEN");
		long after = System.currentTimeMillis();
		ScheduledAlarm alarm = onlyAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertWithin(before + DAYS_30 * 1000, after + DAYS_30 * 1000, alarm.getTriggerAtMs());
		assertEquals(0, alarm.getIntervalMs());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmManagerBroadcastReceiver.class.getName(), intent.getComponent().getClassName());
		// The label extra is expected with its space replaced by '*': "Lives full" is stored as
		// "Lives*full".
		assertEquals("Lives*full", intent.getStringExtra("Label"));
	}

	@Test
	public void startRepeatingAlarmRepeatsAtTheDelay() {
		long before = System.currentTimeMillis();
		launcher.StartRepeatingAlarm(3600, "Bonus", "A bonus waits", "com.pritelio.KKmobile.OPEN");
		long after = System.currentTimeMillis();
		ScheduledAlarm alarm = onlyAlarm();
		// 3600 s gives 3,600,000 ms, used both as the first delay and as the repeat interval.
		assertWithin(before + 3600000, after + 3600000, alarm.getTriggerAtMs());
		assertEquals(3600000, alarm.getIntervalMs());
	}

	@Test
	public void startRepeatingAlarmOnDateStartsOnTheDateAndRepeatsInDays() {
		// A date string that cannot be parsed must schedule nothing, which the empty list checks
		// before the valid call.
		launcher.StartRepeatingAlarmOnDate("tomorrow", "Quest", "A new quest", "com.pritelio.KKmobile.OPEN", 2);
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// "01.02 09:30:15" is expected as month 01 (January), day 02, 09:30:15, in the current
		// year and default time zone with zero milliseconds; the last argument 2 gives an interval
		// of 2 × INTERVAL_DAY.
		launcher.StartRepeatingAlarmOnDate("01.02 09:30:15", "Quest", "A new quest", "com.pritelio.KKmobile.OPEN", 2);
		Calendar start = Calendar.getInstance();
		start.set(Calendar.MONTH, Calendar.JANUARY);
		start.set(Calendar.DAY_OF_MONTH, 2);
		start.set(Calendar.HOUR_OF_DAY, 9);
		start.set(Calendar.MINUTE, 30);
		start.set(Calendar.SECOND, 15);
		start.set(Calendar.MILLISECOND, 0);
		ScheduledAlarm alarm = onlyAlarm();
		assertEquals(start.getTimeInMillis(), alarm.getTriggerAtMs());
		assertEquals(2 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
	}

	@Test
	public void cancelAllAlarmsCancelsAllThreeKinds() {
		launcher.StartAlarmOnce(60, "a", "b", "c");
		launcher.StartRepeatingAlarm(60, "a", "b", "c");
		launcher.StartRepeatingAlarmOnDate("01.02 09:30:15", "a", "b", "c", 1);
		assertEquals(3, alarms.getScheduledAlarms().size());
		launcher.CancelAllAlarms();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void anAlarmGoingOffPostsTheNotification() {
		launcher.StartAlarmOnce(10, "Lives full", "Come back and play", "com.pritelio.KKmobile.OPEN");
		// fireAlarm sends the alarm's PendingIntent, and idling the main looper lets the
		// receiver's onReceive run.
		alarms.fireAlarm(onlyAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(notifications()).getNotification(0);
		assertEquals("Lives full", shadowOf(notification).getContentTitle());
		assertEquals("Come back and play", shadowOf(notification).getContentText());
		assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
		assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
		// Tapping the notification must start an activity with the action that was passed as the
		// fourth Start argument.
		assertEquals("com.pritelio.KKmobile.OPEN", shadowOf(notification.contentIntent).getSavedIntent().getAction());
	}

	@Test
	public void anAlarmWithoutExtrasPostsNothing() {
		// An intent without the extras that the Start methods set must post no notification.
		new AlarmManagerBroadcastReceiver().onReceive(game, new Intent(game, AlarmManagerBroadcastReceiver.class));
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}
}
