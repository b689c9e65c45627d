/*
 * Stand-in for the Scoreloop SDK, which is not rebuilt here, and for its game server: it asks for
 * the terms of service in a dialog, keeps the achievements' loaded state on this device and logs
 * the scores and awards that would reach the server, so that a run can read them.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Award;
import com.scoreloop.client.android.core.model.Continuation;

public class ScoreloopManagerSingleton {
	private static ScoreloopManagerSingleton instance;

	private boolean achievementsLoaded = false;

	public static void init(Context context, String gameSecret) {
		instance = new ScoreloopManagerSingleton();
	}

	public static void destroy() {
		instance = null;
	}

	public static ScoreloopManagerSingleton get() {
		return instance;
	}

	public void askUserToAcceptTermsOfService(Activity activity, final Continuation<Boolean> continuation) {
		new AlertDialog.Builder(activity)
				.setTitle("Scoreloop terms of service")
				.setMessage("Accept the terms of service?")
				.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						continuation.withValue(true, null);
					}
				})
				.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						continuation.withValue(false, null);
					}
				})
				.show();
	}

	public void onGamePlayEnded(Double score, Integer mode) {
		Log.d("Scoreloop", "onGamePlayEnded score=" + score + " mode=" + mode);
	}

	public boolean hasLoadedAchievements() {
		return achievementsLoaded;
	}

	public void loadAchievements(Continuation<Boolean> continuation) {
		achievementsLoaded = true;
		continuation.withValue(true, null);
	}

	public Achievement getAchievement(String awardId) {
		return new Achievement(new Award(awardId));
	}

	public void achieveAward(String awardId, boolean showToast, boolean submitNow) {
		Log.d("Scoreloop", "achieveAward " + awardId + " showToast=" + showToast + " submitNow=" + submitNow);
	}
}
