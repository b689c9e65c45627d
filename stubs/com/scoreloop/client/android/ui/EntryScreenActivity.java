/*
 * Stand-in for the Scoreloop SDK, which is not rebuilt here: a placeholder for its entry screen.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class EntryScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Scoreloop");
		setContentView(text);
	}
}
