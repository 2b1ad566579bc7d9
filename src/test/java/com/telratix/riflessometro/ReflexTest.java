/*
 * Robolectric tests for the reflex test, its result page and the history, driven by the main
 * looper's clock. takeTest walks the app from the menu through the instructions dialog and ten
 * stimuli, waiting for each and advancing the clock by the chosen reaction time before tapping,
 * and hands back the intent of the result page. The other tests use it or build the screens
 * directly, then check the stored session, the calibration offset in the default shared
 * preferences, and the band each average falls in.
 */
package com.telratix.riflessometro;

import static com.telratix.riflessometro.StartTest.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telratix.riflessometro.helper.RiflessiDataDB;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J4 reflex test, J5 result and J6 history, with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ReflexTest {
	/**
	 * Ten reaction times in ms summing to 2725; their mean, 272.5, is kept as 272, which gives the
	 * offset of 52 and the stored values asserted below.
	 */
	static final int[] TAPS = { 290, 250, 280, 260, 270, 255, 285, 265, 275, 295 };

	@Before
	public void phone() {
		// Fixes the device id and points reportUrl at the loopback address, so reports sent during
		// these tests go to the local machine.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
		TestRiflessiActivity.reportUrl = "http://127.0.0.1:1/report.php?";
	}

	static void tap(View v) {
		// A single ACTION_DOWN at (10, 10) serves as a tap.
		v.dispatchTouchEvent(MenuTest.event(android.view.MotionEvent.ACTION_DOWN, 10, 10));
	}

	/** Takes the test from the menu with these reaction times; returns the result's intent. */
	static Intent takeTest(int... taps) {
		MainView menu = Robolectric.buildActivity(MainView.class).setup().get();
		TestRiflessiActivity test = Robolectric.buildActivity(TestRiflessiActivity.class, MenuTest.click(menu, R.id.btnTest)).setup().get();
		AlertDialog instructions = (AlertDialog) ShadowDialog.getLatestDialog();
		// The instructions, loaded into a WebView inside the dialog, must hold the expected word.
		assertTrue(shadowOf((WebView) instructions.findViewById(R.id.testo)).getLastLoadData().data.contains("dieci"));
		instructions.findViewById(R.id.btn_esegui).performClick();
		ViewFlipper vf = test.findViewById(R.id.viewFlipper1);
		View container = test.findViewById(R.id.container);
		TextView counter = test.findViewById(R.id.noftest);
		for (int i = 0; i < taps.length; i++) {
			// Runs queued tasks one at a time until the flipper shows child 1, the stimulus.
			while (vf.getDisplayedChild() != 1)
				shadowOf(Looper.getMainLooper()).runToNextTask();
			// Advancing the clock by the chosen time before the tap makes it the measured time,
			// e.g. 290 ms for the first tap.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(taps[i]));
			tap(container);
			assertEquals((i + 1) + "/10", counter.getText().toString());
		}
		// After the tenth tap the test screen finishes and the result page is the next started
		// intent.
		assertTrue(test.isFinishing());
		return nextStarted();
	}

	@Test
	public void tenTapsAreTimedCalibratedAndStored() {
		TestRiflessiActivity early = Robolectric.buildActivity(TestRiflessiActivity.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_esegui).performClick();
		ViewFlipper vf = early.findViewById(R.id.viewFlipper1);
		// Only 900 ms after the start, the tap below comes before the stimulus.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		tap(early.findViewById(R.id.container));
		assertEquals("a tap before the stimulus is not counted", "0/10", ((TextView) early.findViewById(R.id.noftest)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(950));
		assertEquals("the stimulus was rescheduled", 0, vf.getDisplayedChild());
		// From here the stimulus must appear within five seconds, and ten seconds later the
		// flipper must still show it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, vf.getDisplayedChild());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("only one stimulus was queued", 1, vf.getDisplayedChild());

		Intent result = takeTest(TAPS);
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(result.getBooleanExtra("repeat", false));
		// the ten times average 272: an offset of 52, taken off each time above 230
		assertEquals(52, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("offset", -1));
		// Reads the session by the id the result intent carries: average 220 and each tap less 52,
		// e.g. 290 - 52 = 238 and 250 - 52 = 198.
		com.telratix.riflessometro.helper.session s = new RiflessiDataDB(RuntimeEnvironment.getApplication()).getSession(result.getLongExtra("sessionID", 0));
		assertEquals(220, s.media);
		assertArrayEquals(new int[] { 238, 198, 228, 208, 218, 203, 233, 213, 223, 243 }, s.tests);
	}

	@Test
	public void cancellingTheInstructionsClosesTheTest() {
		TestRiflessiActivity test = Robolectric.buildActivity(TestRiflessiActivity.class).setup().get();
		// Cancelling the dialog, rather than pressing its button, must finish the activity once
		// pending work has run.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(test.isFinishing());
	}

	@Test
	public void resultShowsTheSessionAndRepeats() {
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class, takeTest(TAPS)).setup().get();
		// Fields time0 and time9 show the first and last stored times, 238 and 243.
		assertEquals("Tempo medio: 220 ms", ((TextView) result.findViewById(R.id.tempo)).getText().toString());
		assertEquals("238 ms", ((TextView) result.findViewById(R.id.time0)).getText().toString());
		assertEquals("243 ms", ((TextView) result.findViewById(R.id.time9)).getText().toString());
		// 220 lies in the lowest band, so the image opens SAFE, as BANDS lists it.
		result.findViewById(R.id.sicurauto).performClick();
		assertEquals(SAFE, nextStarted().getDataString());
		View repeat = result.findViewById(R.id.ripeti);
		// A result reached from a test just taken carries repeat=true, so the button shows and
		// starts a new test.
		assertEquals(View.VISIBLE, repeat.getVisibility());
		repeat.performClick();
		assertTrue(result.isFinishing());
		assertEquals(TestRiflessiActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void historyListsSessionsAndOpensThemWithoutRepeat() {
		// With no stored session the list's empty view shows the nohistory text.
		HistoryActivity empty = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		View none = empty.findViewById(android.R.id.empty);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals(empty.getString(R.string.nohistory), ((TextView) none).getText().toString());

		long first = takeTest(TAPS).getLongExtra("sessionID", 0);
		long second = takeTest(TAPS).getLongExtra("sessionID", 0);
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = history.getListView();
		assertEquals(2, list.getCount());
		assertEquals("220 ms", ((TextView) list.getChildAt(0).findViewById(R.id.tempomedio)).getText().toString());
		assertFalse(((TextView) list.getChildAt(0).findViewById(R.id.data)).getText().toString().isEmpty());
		// Position 1 is the older of the two sessions, since the list is newest first.
		shadowOf(list).performItemClick(1);
		Intent open = nextStarted();
		assertEquals(ResultActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("newest first", first, open.getLongExtra("sessionID", 0));
		// Opened from the history, the result carries repeat=false, which hides the repeat button.
		assertFalse(open.getBooleanExtra("repeat", true));
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class, open).setup().get();
		assertEquals(View.INVISIBLE, result.findViewById(R.id.ripeti).getVisibility());
		assertTrue(second > first);
	}

	@Test
	public void calibrationKeepsCloseFastTimesAndOnlyDecreases() {
		TestRiflessiActivity test = Robolectric.buildActivity(TestRiflessiActivity.class).setup().get();
		int[] times = { 315, 500, 305, 300, 450, 310, 600, 400, 700, 420 };
		// 300, 305, 310 and 315 are kept (under 400, within 15 ms of the one before): 307 - 220
		assertEquals(87, test.CalcolaCalibrazione(times));
		// The call reorders the array, leaving its smallest value, 300, first.
		assertEquals(300, times[0]);
		assertEquals(87, PreferenceManager.getDefaultSharedPreferences(test).getInt("offset", -1));
		// Here the four kept times average 357, giving 137, more than the stored 87.
		assertEquals("a higher offset is not taken", 87, test.CalcolaCalibrazione(new int[] { 350, 355, 360, 365, 900, 900, 900, 900, 900, 900 }));
		// These average 207, under 220, and the call returns 0.
		assertEquals(0, test.CalcolaCalibrazione(new int[] { 200, 205, 210, 215, 900, 900, 900, 900, 900, 900 }));
		PreferenceManager.getDefaultSharedPreferences(test).edit().clear().commit();
		// After clearing, 300, 305 and 320 are kept but 340 is 20 ms past 320, so only three
		// qualify.
		assertEquals("fewer than four kept times set nothing", TestRiflessiActivity.maxCalibrationTime,
				test.CalcolaCalibrazione(new int[] { 300, 320, 340, 360, 305, 900, 900, 900, 900, 900 }));
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(test).getInt("offset", -1));
	}

	/**
	 * The pages the result image links to, one per band.
	 */
	static final String SITE = "http://www.sicurauto.it/", SAFE = SITE + "guida-sicura.htm",
			DISTANCE = SITE + "guida-sicura/distanza-di-sicurezza-come-si-calcola.htm", CRASH = SITE + "crash-test-video.htm";
	static final int ORANGE = Color.rgb(255, 140, 0);
	/**
	 * Each row: stored average, expected colour, band word and linked page; the averages sit on
	 * both sides of each border: 230/231, 242/243, 251/252, 260/261.
	 */
	static final Object[][] BANDS = { { 230, Color.GREEN, "ottimi", SAFE }, { 231, Color.GREEN, "buoni", DISTANCE },
			{ 242, Color.GREEN, "buoni", DISTANCE }, { 243, ORANGE, "limitati", DISTANCE }, { 251, ORANGE, "limitati", DISTANCE },
			{ 252, ORANGE, "appena sufficienti", CRASH }, { 260, ORANGE, "appena sufficienti", CRASH },
			{ 261, Color.RED, "pessimi", CRASH } };

	@Test
	public void resultBandsAtTheirBorders() {
		RiflessiDataDB db = new RiflessiDataDB(RuntimeEnvironment.getApplication());
		for (Object[] band : BANDS) {
			long id = db.storeSession(new int[10], (Integer) band[0], 0);
			Intent i = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("sessionID", id);
			ResultActivity result = Robolectric.buildActivity(ResultActivity.class, i).setup().get();
			Spanned text = (Spanned) ((TextView) result.findViewById(R.id.riflessi)).getText();
			// The first colour span and the first bold span must both cover exactly the band word.
			ForegroundColorSpan color = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
			StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
			assertEquals(band[2], text.subSequence(text.getSpanStart(color), text.getSpanEnd(color)).toString());
			assertEquals(band[2], text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
			assertEquals(Typeface.BOLD, bold.getStyle());
			assertEquals(band[1], color.getForegroundColor());
			result.findViewById(R.id.immagine).performClick();
			assertEquals(band[3], nextStarted().getDataString());
		}
		// Each click's intent was taken inside the loop, so none is left over.
		assertNull(nextStarted());
	}
}
