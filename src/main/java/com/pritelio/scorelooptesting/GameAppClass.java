/*
 * Application subclass that initialises the Scoreloop singleton with the game secret when the
 * process starts, before any activity runs, and destroys it in onTerminate.
 */
package com.pritelio.scorelooptesting;

import android.app.Application;
import android.util.Log;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class GameAppClass extends Application {
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		Log.e("Unity", "Custom app class onCreate!");
		ScoreloopManagerSingleton.init(this, "YOUR_SCORELOOP_GAME_SECRET");
	}
	
	@Override
	public void onTerminate()
	{
		Log.e("Unity", "Custom app class onTerminate!");
		super.onTerminate();
		ScoreloopManagerSingleton.destroy();
	}
}
