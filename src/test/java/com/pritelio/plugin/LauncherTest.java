/*
 * Checks the Scoreloop plugin against the Scoreloop classes in this build, which show a terms
 * dialog, keep a loaded flag and log under "Scoreloop" instead of contacting a server. Two logs
 * are read back: what reached Unity, through UnityMessages.sent(), and what would reach the
 * server, through scoreloopLog(). Launch must report the terms answer to Unity, and GetState must
 * load achievements and report the result. UnlockAchievement must act only once achievements are
 * loaded.
 */
package com.pritelio.plugin;

import static com.pritelio.UnityMessages.sent;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.pritelio.KKmobile.GameAppClass;
import com.scoreloop.client.android.ui.EntryScreenActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private Activity game;
	private final Launcher launcher = new Launcher();

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
	}

	/**
	 * Launch shows the terms dialog; the click runs its continuation, and idle lets main-thread
	 * work queued by it finish before results are read.
	 */
	private void answerTerms(int button) {
		launcher.Launch();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> scoreloopLog() {
		List<String> log = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Scoreloop")) {
			log.add(item.msg);
		}
		return log;
	}

	/**
	 * Robolectric builds the manifest's application, here GameAppClass, which is expected to
	 * initialise the singleton at start and to destroy it in onTerminate.
	 */
	@Test
	public void theAppStartsScoreloopAndTerminateDestroysIt() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof GameAppClass);
		assertNotNull(ScoreloopManagerSingleton.get());
		RuntimeEnvironment.getApplication().onTerminate();
		assertNull(ScoreloopManagerSingleton.get());
	}

	@Test
	public void launchAcceptedTellsUnityAndOpensScoreloop() {
		answerTerms(AlertDialog.BUTTON_POSITIVE);
		assertEquals(singletonList("CommonLogic.ScoreloopChangeTOSStatus(true)"), sent());
		assertEquals(EntryScreenActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void launchDeclinedTellsUnityAndOpensNothing() {
		answerTerms(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(singletonList("CommonLogic.ScoreloopChangeTOSStatus(false)"), sent());
		// Declining must start no activity, so getNextStartedActivity returns null.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void getStateLoadsTheAchievementsAndReportsTheResult() {
		launcher.GetState();
		assertTrue(ScoreloopManagerSingleton.get().hasLoadedAchievements());
		launcher.GetState();
		// The launcher's continuation field, left set by GetState, is called directly with an
		// error to play a failed load; the third message must then report false after the two
		// earlier successes.
		launcher.continuation.withValue(null, new Exception("no connection"));
		assertEquals(asList("CommonLogic.ScoreloopStateCallback(true)", "CommonLogic.ScoreloopStateCallback(true)",
				"CommonLogic.ScoreloopStateCallback(false)"), sent());
	}

	@Test
	public void unlockAchievementAchievesTheAwardOnceLoaded() {
		launcher.UnlockAchievement("first_win");
		// Before any GetState, achievements are not loaded, so the unlock must reach nothing.
		assertTrue(scoreloopLog().isEmpty());
		launcher.GetState();
		launcher.UnlockAchievement("first_win");
		assertEquals(singletonList("achieveAward first_win showToast=true submitNow=true"), scoreloopLog());
	}

	@Test
	public void addScoreReachesScoreloop() {
		launcher.AddScore(1234);
		// The int 1234 reaches onGamePlayEnded as a Double, hence "1234.0"; no mode is passed,
		// hence "null".
		assertEquals(singletonList("onGamePlayEnded score=1234.0 mode=null"), scoreloopLog());
	}
}
