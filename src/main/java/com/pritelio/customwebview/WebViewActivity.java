/*
 * Shows a web page inside the app and reports the outcome to the Unity game object "WebView". The
 * page URL comes from the launching intent. The web view stays hidden behind a progress bar until
 * a load chain fully finishes. Then the final URL is parsed: an access_token or code parameter
 * sends GetTokenCallback, and an error parameter sends ErrorCallback, each followed by closing the
 * screen. The close button, or finishing with nothing sent, reports "mannualExit". The shared
 * flags loadingFinished and redirect carry state between the client's callbacks, and
 * isMessageSended carries state to onStop.
 */
package com.pritelio.customwebview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class WebViewActivity extends Activity {
	public static final String CALLBACK_GAME_OBJECT = "WebView";
	public static final String GET_TOKEN = "GetTokenCallback";
	public static final String ERROR_CALLBACK = "ErrorCallback";
	public static final String RESER_COOKIES_CALLBACK = "ResetCookiesCallback";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String ACCESS_CODE = "code";
	public static final String ERROR = "error";
	public static final String UNITY_TAG = "Unity";
	public static final String URL_KEY = "url";
	
	private WebView webView;
	private ProgressBar progressBar;
	private Button buttonClose;
	/**
	 * Flags that onPageFinished reads to tell an intermediate page of a redirect chain from the
	 * final one; they start as finished and not redirected.
	 */
	WebViewClient currentClient;
	boolean loadingFinished = true;
	boolean redirect = false;
	/**
	 * Script run on each final page to scroll it down by 1000 pixels.
	 */
	private final String JavaScrollDown = "window.scrollBy(0,1000);";
	/**
	 * Set by every SendMessageToUnity call; onStop sends the manual-exit error only when the screen
	 * closes and nothing was sent yet, so Unity gets at least one callback.
	 */
	private Boolean isMessageSended = false;
	/**
	 * Reports "mannualExit" and then closes the screen, so Unity gets its callback before
	 * finish().
	 */
	private View.OnClickListener closeListener;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		webView = (WebView)findViewById(R.id.webview);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		buttonClose = (Button)findViewById(R.id.ButtonClose);
		// Logs "true" when the layout has no close button.
		Log.d(UNITY_TAG,  Boolean.toString(buttonClose == null));
		closeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(UNITY_TAG, "button close pressed!");
				SendMessageToUnity(ERROR_CALLBACK, "mannualExit");
				Destroy();
			}
		};
		buttonClose.setOnClickListener(closeListener);
		// The progress bar shows until the first final page finishes.
		webView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// The client must be built before setWebViewClient, or null would be installed.
		InitWebViewClient();
		webView.setWebViewClient(currentClient);
		webView.requestFocus(View.FOCUS_DOWN);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setLightTouchEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		// Without extras nothing is loaded and the progress bar stays visible.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String url = extras.getString(URL_KEY);
			LoadURL(url);
		}
	}
	
	@Override
	protected void onStop() {
		// Closing without any callback counts as a manual exit for Unity; a brief leave does not.
		if (!isMessageSended && isFinishing()) {
			SendMessageToUnity(ERROR_CALLBACK, "mannualExit");
		}
		super.onStop();
	}

	private void InitWebViewClient()
	{
		currentClient = new WebViewClient() {
			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
				 // A new load while the previous one is unfinished counts as a redirect
				 if (!loadingFinished) {
					 redirect = true;
				 }
		
				 loadingFinished = false;
				 if (webView != null)
				 {
					 // Loads the URL in this same view; returning true keeps the system from
					 // handing the URL to another app.
					 webView.loadUrl(urlNewString);
				 }
		
				 return true;
			 }
			 
			 @Override
			 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				 super.onReceivedError(view, errorCode, description, failingUrl);
				 // Goes to Unity directly rather than through SendMessageToUnity, so
				 // isMessageSended stays false and onStop can still send "mannualExit" later.
				 UnityPlayer.UnitySendMessage(CALLBACK_GAME_OBJECT, ERROR_CALLBACK, description);
			 }
			 
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingFinished = false;
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}
			 
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Example: A is loading when B is requested, so redirect is true. A's finish takes
				// the else branch and clears redirect, and B's finish then counts as final and
				// shows the page.
				if(!redirect){
					loadingFinished = true;
				}
				if(loadingFinished && !redirect){
					webView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					webView.loadUrl("javascript:" + JavaScrollDown);
					try {
						Map<String, String> query_pairs = splitQuery(url);
						if(query_pairs != null)
						{	
								// A URL with none of these keys sends nothing and leaves the page
								// open for the user.
								if (query_pairs.containsKey(ACCESS_TOKEN) || query_pairs.containsKey(ACCESS_CODE)) {
									SendMessageToUnity(GET_TOKEN, url);
									Destroy();
								}
								else if (query_pairs.containsKey(ERROR))
								{
									SendMessageToUnity(ERROR_CALLBACK, url);
									Destroy();
								}
						} else {
							SendMessageToUnity(ERROR_CALLBACK, url);
						}
					} catch (UnsupportedEncodingException e) {
						SendMessageToUnity(ERROR_CALLBACK, url);
						e.printStackTrace();
					}
				}
				else{
					redirect = false;
				}
			}
		};
		
	}
  
  public static Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
	    Map<String, String> query_pairs = new LinkedHashMap<String, String>();
	    String[] pairs = query.split("[&#?]");
	    for (String pair : pairs) {
	    	if (pair.contains("=")) {
		        int idx = pair.indexOf("=");
		        query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
	    	}
	    }
	    return query_pairs;
  }
	
	/**
	 * Marks a message as sent before forwarding, so onStop does not add a second callback.
	 */
	private void SendMessageToUnity(String method, String args)
	{
		isMessageSended = true;
		WebViewLauncher.SendMessageToUnity(method, args);
	}
	
	/**
	 * Releases the web view, then finishes the activity.
	 */
	public void Destroy()
	{
		if (webView != null)
		{
			webView.clearCache(true);
			webView.freeMemory();
			webView.clearView();
			webView.setVisibility(View.GONE);
			webView.destroy();
			currentClient = null;
		}
		finish();
	}


  
	/**
	 * Clears every cookie in the process-wide CookieManager and sends Unity no callback.
	 */
	public void ResetCookies()
	{
		CookieManager.getInstance().removeAllCookie();
	}
	
	public void LoadURL(String url)
	{
		webView.loadUrl(url);
	}
}
