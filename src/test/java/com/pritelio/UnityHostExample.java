/*
 * Drives each plugin once, in the order a game session might, under Robolectric. A plain Activity
 * serves as the game's current activity, so the shadow of that activity holds whatever the plugins
 * start. Steps that Android would take on its own are done by hand through Robolectric shadows:
 * building the launched activity, firing an alarm and running queued main-thread work. Log output
 * is echoed to standard out, so the UnitySendMessage lines logged under the "Unity" tag appear
 * between the printed progress lines. Nothing is asserted; the run only shows the traffic.
 */
package com.pritelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pritelio.customwebview.WebViewActivity;
import com.pritelio.customwebview.WebViewLauncher;
import com.pritelio.exceptiontester.MainActivity;
import com.pritelio.exceptiontester.Tester;
import com.pritelio.notificationplugin.AlarmLauncher;
import com.pritelio.plugin.Launcher;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part: calls the plugins as the game's C# scripts would, and the Android
 * system's part where Robolectric does not. What reaches Unity is printed as "UnitySendMessage".
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void playTheGame() {
		// Set before any plugin call, or the log lines written earlier are not echoed to the
		// console.
		ShadowLog.stream = System.out;
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// The plugins are called with this activity as the game's own, and getNextStartedActivity
		// on its shadow later returns the intents they start.
		UnityPlayer.currentActivity = game;
		// The singleton is already set here because the application class initialises it at start,
		// as LauncherTest checks, before any plugin is called.
		System.out.println("Scoreloop set up at app start: " + (ScoreloopManagerSingleton.get() != null));

		System.out.println("--- WebView: log in, a token comes back");
		new WebViewLauncher().StartWebView("https://example.com/oauth/authorize?client_id=game");
		// Robolectric does not launch an activity from an intent itself, so the intent that
		// StartWebView gave the game activity is taken from its shadow and used to build
		// WebViewActivity.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		WebView webView = (WebView) web.findViewById(com.pritelio.customwebview.R.id.webview);
		System.out.println("loaded " + shadowOf(webView).getLastLoadedUrl());
		// Finishing a page whose URL carries an access_token fragment plays the end of a login;
		// WebViewLauncherTest expects this to send GetTokenCallback and to finish the screen.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://example.com/done#access_token=abc123");
		System.out.println("WebView screen closed: " + web.isFinishing());
		new WebViewLauncher().ClearCookies();

		System.out.println("--- Alarms: one goes off and posts a notification");
		AlarmLauncher alarms = new AlarmLauncher();
		alarms.StartAlarmOnce(10, "Lives full", "Come back and play", "com.pritelio.KKmobile.OPEN");
		alarms.StartRepeatingAlarm(3600, "Hourly bonus", "A bonus waits", "com.pritelio.KKmobile.OPEN");
		alarms.StartRepeatingAlarmOnDate("01.01 09:30:00", "Daily quest", "A new quest", "com.pritelio.KKmobile.OPEN", 1);
		ShadowAlarmManager alarmManager = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		System.out.println("alarms scheduled: " + alarmManager.getScheduledAlarms().size());
		// fireAlarm sends the alarm's PendingIntent; idling the main looper then lets the
		// broadcast receiver run and post its notification.
		alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		// The notification is read under id 0, the id that AlarmLauncherTest also expects.
		Notification notification = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		System.out.println("notification: " + shadowOf(notification).getContentTitle() + " / " + shadowOf(notification).getContentText());
		alarms.CancelAllAlarms();
		System.out.println("alarms scheduled after CancelAllAlarms: " + alarmManager.getScheduledAlarms().size());

		System.out.println("--- Scoreloop: terms accepted, achievements, score");
		Launcher scoreloop = new Launcher();
		scoreloop.Launch();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("opened " + shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		scoreloop.GetState();
		scoreloop.UnlockAchievement("first_win");
		scoreloop.AddScore(1234);

		System.out.println("--- Exception tester");
		// MakeException only starts MainActivity; the throw comes when that activity is built, so
		// it is caught to let the run end normally.
		new Tester().MakeException();
		Intent crash = shadowOf(game).getNextStartedActivity();
		try {
			Robolectric.buildActivity(MainActivity.class, crash).setup();
		} catch (RuntimeException e) {
			System.out.println("MainActivity raised: " + e);
		}
	}
}
