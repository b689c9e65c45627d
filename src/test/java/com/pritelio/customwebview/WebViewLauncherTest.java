/*
 * Checks the login WebView plugin. StartWebView makes the game activity start WebViewActivity,
 * which the tests build from that intent; they then drive its page client by hand with
 * onPageStarted, shouldOverrideUrlLoading and onPageFinished. What reaches Unity is read back with
 * UnityMessages.sent(), and each test starts from an empty log because Robolectric resets
 * ShadowLog between tests. A finished URL with a token or code is expected to send
 * GetTokenCallback, an error to send ErrorCallback, any other page to be shown, and closing
 * without a result to send one manual-exit error.
 */
package com.pritelio.customwebview;

import static com.pritelio.UnityMessages.sent;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebViewLauncherTest {
	private Activity game;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
	}

	/**
	 * Returns the controller rather than the activity, so that tests can move the screen through
	 * pause and stop, where the close-time message is checked.
	 */
	private ActivityController<WebViewActivity> open(String url) {
		new WebViewLauncher().StartWebView(url);
		return Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup();
	}

	private static WebView webView(Activity web) {
		return (WebView) web.findViewById(R.id.webview);
	}

	/**
	 * Calls the client that WebViewActivity set on its WebView, as the view would once a page
	 * finished loading; no page is really loaded under Robolectric.
	 */
	private static void finishPage(Activity web, String url) {
		shadowOf(webView(web)).getWebViewClient().onPageFinished(webView(web), url);
	}

	@Test
	public void startWebViewLoadsTheUrl() {
		WebViewActivity web = open("https://example.com/login").get();
		assertEquals("https://example.com/login", shadowOf(webView(web)).getLastLoadedUrl());
		// The view is expected to stay hidden until a finished page is neither a result nor an
		// error.
		assertEquals(View.GONE, webView(web).getVisibility());
	}

	@Test
	public void aTokenOrCodeIsSentAndClosesTheScreen() {
		ActivityController<WebViewActivity> token = open("https://example.com/login");
		finishPage(token.get(), "https://example.com/cb#access_token=t1");
		// The first screen is paused and stopped before the second opens; the exact two-item list
		// below then shows that finishing with a token does not also send a manual-exit error.
		token.pause().stop();
		ActivityController<WebViewActivity> code = open("https://example.com/login");
		finishPage(code.get(), "https://example.com/cb?code=c1");
		assertTrue(token.get().isFinishing());
		assertTrue(code.get().isFinishing());
		assertEquals(asList("WebView.GetTokenCallback(https://example.com/cb#access_token=t1)",
				"WebView.GetTokenCallback(https://example.com/cb?code=c1)"), sent());
		// Only UnitySendMessage lines may contain the token; any other log line under any tag that
		// contains it fails the test, with that line as the message.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertTrue(item.msg, item.msg.startsWith("UnitySendMessage ") || !item.msg.contains("access_token=t1"));
		}
	}

	@Test
	public void anErrorIsSentAndClosesTheScreen() {
		WebViewActivity web = open("https://example.com/login").get();
		finishPage(web, "https://example.com/cb?error=access_denied");
		assertTrue(web.isFinishing());
		assertEquals(singletonList("WebView.ErrorCallback(https://example.com/cb?error=access_denied)"), sent());
	}

	@Test
	public void anyOtherPageIsShownAndSendsNothing() {
		WebViewActivity web = open("https://example.com/login").get();
		finishPage(web, "https://example.com/login?step=2");
		assertEquals(View.VISIBLE, webView(web).getVisibility());
		assertFalse(web.isFinishing());
		assertTrue(sent().isEmpty());
	}

	@Test
	public void theCloseButtonSendsManualExitOnce() {
		ActivityController<WebViewActivity> web = open("https://example.com/login");
		web.get().findViewById(R.id.ButtonClose).performClick();
		web.pause().stop();
		assertTrue(web.get().isFinishing());
		// A one-item list shows that the click and the later stop do not both send the manual
		// exit.
		assertEquals(singletonList("WebView.ErrorCallback(mannualExit)"), sent());
	}

	@Test
	public void closingWithNothingSentSendsManualExit() {
		ActivityController<WebViewActivity> web = open("https://example.com/login");
		// Finishing with no page result plays the user backing out; the manual-exit error is
		// expected once pause and stop have run.
		web.get().finish();
		web.pause().stop();
		assertEquals(singletonList("WebView.ErrorCallback(mannualExit)"), sent());
	}

	@Test
	public void aRedirectHoldsTheFlowUntilTheNextFinishedPage() {
		WebView view = webView(open("https://example.com/login").get());
		WebViewClient client = shadowOf(view).getWebViewClient();
		// After onPageStarted, shouldOverrideUrlLoading is expected to load the redirect in this
		// same view and return true; the next onPageFinished must then send nothing and leave the
		// view hidden, and only the finished page after it sends the token.
		client.onPageStarted(view, "https://example.com/login", null);
		assertTrue(client.shouldOverrideUrlLoading(view, "https://example.com/cb#access_token=t"));
		assertEquals("https://example.com/cb#access_token=t", shadowOf(view).getLastLoadedUrl());
		client.onPageFinished(view, "https://example.com/cb#access_token=t");
		assertEquals(View.GONE, view.getVisibility());
		assertTrue(sent().isEmpty());
		client.onPageFinished(view, "https://example.com/cb#access_token=t");
		assertEquals(singletonList("WebView.GetTokenCallback(https://example.com/cb#access_token=t)"), sent());
	}

	@Test
	public void clearCookiesRemovesThemAndReports() {
		CookieManager.getInstance().setCookie("https://example.com", "session=1");
		new WebViewLauncher().ClearCookies();
		// getCookie returns null once no cookie is left for that URL.
		assertNull(CookieManager.getInstance().getCookie("https://example.com"));
		assertEquals(singletonList("WebView.ResetCookiesCallback(complete)"), sent());
	}

	@Test
	public void splitQueryReadsQueryAndFragmentParameters() throws Exception {
		Map<String, String> expected = new LinkedHashMap<String, String>();
		expected.put("state", "new");
		expected.put("name", "a b c");
		expected.put("access_token", "t=1");
		// Trace: the query and then the fragment are read, so the fragment's state=new replaces
		// state=old; "a%20b+c" decodes to "a b c", with both %20 and + read as spaces; "flag" has
		// no '=' and is dropped; "access_token=t=1" splits at its first '=' only, leaving "t=1".
		// Map.equals ignores key order.
		assertEquals(expected, WebViewActivity.splitQuery("https://x/cb?state=old&name=a%20b+c&flag#access_token=t=1&state=new"));
	}
}
