/*
 * Entry point that Unity calls on the plugin. It opens WebViewActivity on a given URL. It routes
 * every callback to the "WebView" game object through one static method. It also clears cookies on
 * the UI thread and confirms this to Unity.
 */
package com.pritelio.customwebview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WebViewLauncher {
	public void StartWebView(String url)
	{
		Log.d(WebViewActivity.UNITY_TAG, "StartWebView");
		Activity act = UnityPlayer.currentActivity;
		Intent intent = new Intent(act, WebViewActivity.class);
		intent.putExtra(WebViewActivity.URL_KEY, url);
		act.startActivity(intent);
		// Logs the signing key hashes of the package
		try {
	        PackageInfo info = act.getPackageManager().getPackageInfo("com.pritelio.jellyboom", PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
	            }
	    } catch (PackageManager.NameNotFoundException e) {

	    } catch (NoSuchAlgorithmException e) {

	    }
	}
		
	/**
	 * Static so that WebViewActivity can send messages without a launcher instance.
	 */
	public static void SendMessageToUnity(String method, String args)
	{
		Log.d(WebViewActivity.UNITY_TAG, "Send to unity: " + method + ";");
		UnityPlayer.UnitySendMessage(WebViewActivity.CALLBACK_GAME_OBJECT, method, args);
	}
	
	public void ClearCookies() {
		final Activity act = UnityPlayer.currentActivity;
		// CookieSyncManager is created before CookieManager is used; afterwards Unity gets
		// "complete" on ResetCookiesCallback.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(WebViewActivity.UNITY_TAG, "cookies Reset");
				CookieSyncManager.createInstance(act);
				CookieManager.getInstance().removeAllCookie();	
				SendMessageToUnity(WebViewActivity.RESER_COOKIES_CALLBACK, "complete");
			}
		});
	}
}
