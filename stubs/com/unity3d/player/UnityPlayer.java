/*
 * Stand-in for Unity's player, which is not rebuilt here: it holds the activity the game runs in
 * and logs each message that the game would have received, so that a run can read them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.d("Unity", "UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
	}
}
