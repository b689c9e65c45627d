/*
 * Application subclass that initialises the Scoreloop singleton when the process starts and
 * destroys it on termination, logging each step under the Unity tag.
 */
package com.pritelio.KKmobile;

import android.app.Application;
import android.util.Log;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class GameAppClass extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("Unity", "Custom app class onCreate!");
		ScoreloopManagerSingleton.init(this, "YOUR_SCORELOOP_GAME_SECRET");
	}

	@Override
	public void onTerminate() {
		Log.e("Unity", "Custom app class onTerminate!");
		super.onTerminate();
		ScoreloopManagerSingleton.destroy();
	}
}
