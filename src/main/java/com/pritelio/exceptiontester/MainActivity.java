package com.pritelio.exceptiontester;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Opened by Tester.MakeException: shows its layout, then raises an uncaught exception so that the
 * game's crash handling can be tried.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// This line is tagged "Unity" but lacks the "UnitySendMessage " prefix, so
		// UnityMessages.sent() skips it.
		Log.d("Unity", "MainActivity raising the test exception");
		throw new RuntimeException("Exception tester: test exception");
	}
}
