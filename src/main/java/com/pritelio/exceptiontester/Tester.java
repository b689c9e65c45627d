/*
 * Lets Unity open MainActivity by posting the start onto the UI thread of Unity's current
 * activity, after logging the call.
 */
package com.pritelio.exceptiontester;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Tester {
	public void MakeException() {
		 final Activity activity =  UnityPlayer.currentActivity;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("Unity", "make ex called");
					Intent intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
				};
			});
	}
}
