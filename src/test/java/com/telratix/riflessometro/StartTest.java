/*
 * Robolectric tests of the splash screen started through the launcher intent, its timed or
 * touch-driven move to MainView, and the Info screen's text. Started activities are taken one at a
 * time from the shadow application. A null after a long idle therefore shows that no second start
 * happened.
 */
package com.telratix.riflessometro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** J1 start and J9 info. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The launcher activity, as the phone's launcher starts it. */
	static ActivityController<SplashScreenActivity> launch() {
		// Resolves the package's launch intent, so the test fails if the launcher entry does not
		// name the splash.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
	}

	static Intent nextStarted() {
		// Each call takes the next recorded start and removes it, returning null when none is
		// left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void splashOpensTheMenuAfterFiveSecondsOnce() {
		SplashScreenActivity splash = launch().get();
		// At 4.9 s nothing has started; another 0.2 s, 5.1 s in all, passes the five-second delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(MainView.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Ten more seconds with no new start show the delay fires only once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(nextStarted());
	}

	@Test
	public void touchSkipsTheSplashAndTheTimerIsDropped() {
		SplashScreenActivity splash = launch().get();
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (10,10) opens the menu at once, with no looper time passing.
		splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(MainView.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// No start after ten seconds shows the pending five-second delay was dropped after the
		// touch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(nextStarted());
	}

	@Test
	public void infoShowsTheInfoText() {
		Info info = Robolectric.buildActivity(Info.class).setup().get();
		TextView text = info.findViewById(R.id.TEXT_VIEW);
		// Checks one phrase and a length over 200 characters rather than the whole text.
		assertTrue(text.getText().toString().contains("tempo di reazione"));
		assertTrue(text.getText().length() > 200);
	}
}
