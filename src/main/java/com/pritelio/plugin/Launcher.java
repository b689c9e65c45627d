/*
 * Bridges Unity script calls to the Scoreloop client: each public method switches to the UI thread
 * of Unity's current activity and calls the shared ScoreloopManagerSingleton. Results reach Unity
 * only through UnitySendMessage to the CommonLogic object, never as return values. Unlocking does
 * nothing until achievements are loaded, and GetState is the method that loads them, so it needs
 * to run first.
 */
package com.pritelio.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Continuation;
import com.scoreloop.client.android.ui.EntryScreenActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.unity3d.player.UnityPlayer;

public class Launcher{
	boolean state = false;
	
	/**
	 * Built once by GetState and reused on later calls, so every achievement load reports through
	 * the same callback.
	 */
	Continuation<Boolean> continuation;
	/**
	 * Last achievement looked up by UnlockAchievement; it is only written on the UI thread.
	 */
	Achievement achievement;
	
	public void Launch() //asks the user to accept the TOS, then opens the scoreloop UI
	{
			final Activity activity = UnityPlayer.currentActivity;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					ScoreloopManagerSingleton.get().askUserToAcceptTermsOfService(activity, new Continuation<Boolean>() {
						@Override
						public void withValue(Boolean result, Exception error) 
						{
							Log.e("Unity", "Continuation begins");
							// Accepting sends true and opens the Scoreloop entry screen; a null
							// result sends nothing back to Unity.
							if (result != null && result) 
							{
								UnityPlayer.UnitySendMessage("CommonLogic","ScoreloopChangeTOSStatus","true");
								Intent intent = new Intent(activity, EntryScreenActivity.class);   
								activity.startActivity(intent);
							}
							if(result != null && !result)
							{
								UnityPlayer.UnitySendMessage("CommonLogic","ScoreloopChangeTOSStatus","false");
							}
						}
					});
				}
			});
		}
	
	public void AddScore(double number)
	{
		// Copied to a final local so the runnable below can capture it.
		final double mNumber = number;
		
		Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run()
			{
				ScoreloopManagerSingleton.get().onGamePlayEnded(mNumber, null);
			}
		});
	}
	
	public void UnlockAchievement(String awardId)
	{
		final String mAwardId = awardId;
		
		Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run()
			{
				try
				{				
					// If achievements are not loaded yet, the call is silently dropped, so Unity
					// should wait for GetState to report true.
					if(ScoreloopManagerSingleton.get().hasLoadedAchievements())
					{
						Log.e("Unity", "awardID:" + mAwardId);
						achievement = ScoreloopManagerSingleton.get().getAchievement(mAwardId);
						if(achievement != null)
						{
							Log.e("Unity", "ach:" + achievement.toString());
							// Unlocks by the award identifier of the looked-up achievement; any
							// exception in this block is caught and only logged.
							ScoreloopManagerSingleton.get().achieveAward(achievement.getAward().getIdentifier(), true, true);
						}
					}
				}
				catch(Exception e)
				{
					Log.e("Unity", String.valueOf(e));
				}
			}
		});
	}
	
	public void GetState() //reports to Unity whether the achievements are loaded
	{
		Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run()
			{
				if(continuation == null)
				{
					//initial continuation to load achievements
					continuation = new Continuation<Boolean>() 
					{
						@Override
						public void withValue(Boolean result, Exception error) 
						{
							Log.e("Unity", "Continuation begins!");
							// A null result (a failed load) reports false.
							if(result != null && result)
							{
								UnityPlayer.UnitySendMessage("CommonLogic","ScoreloopStateCallback","true");
							}
							else
							{
								UnityPlayer.UnitySendMessage("CommonLogic","ScoreloopStateCallback","false");
							}
						}
					};
				}
				
				// Already-loaded achievements answer true at once; otherwise the callback reports
				// the outcome of the load.
				if(ScoreloopManagerSingleton.get().hasLoadedAchievements() == false)
				{
					ScoreloopManagerSingleton.get().loadAchievements(continuation);
				}
				else
				{
					UnityPlayer.UnitySendMessage("CommonLogic","ScoreloopStateCallback","true");
				}
			}
		});
	}
}
