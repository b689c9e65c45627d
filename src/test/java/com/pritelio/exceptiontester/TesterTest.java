/*
 * Checks the exception tester in two steps. MakeException must make the game activity start
 * MainActivity, and building MainActivity from that same intent must throw from its onCreate.
 */
package com.pritelio.exceptiontester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TesterTest {
	@Test
	public void makeExceptionOpensMainActivityWhichThrows() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		new Tester().MakeException();
		final Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(MainActivity.class, intent).setup());
	}
}
