/*
 * Robolectric tests for the main menu, the brochure pager and the in-app web page. click presses a
 * menu button and returns the intent it started, which the tests check by target class, extra or
 * data. event builds touch events with one pointer per coordinate pair; swipe and the pinch test
 * feed them to the pager, and draw renders the page indicator so two states can be compared pixel
 * by pixel.
 */
package com.telratix.riflessometro;

import static com.telratix.riflessometro.StartTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.github.ysamlan.horizontalpager.HorizontalPager;
import com.telratix.riflessometro.touchimage.PinchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J2 menu, J3 brochure and J10 web pages. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Returns what StartTest.nextStarted gives after the click, the intent the button started.
	 */
	static Intent click(MainView menu, int id) {
		menu.findViewById(id).performClick();
		return nextStarted();
	}

	@Test
	public void eachButtonOpensItsSection() {
		MainView menu = Robolectric.buildActivity(MainView.class).setup().get();
		int[] ids = { R.id.btnBrochure, R.id.btnTest, R.id.btnStorico, R.id.btnNews, R.id.btnInfo };
		Class<?>[] sections = { BrochureOld.class, TestRiflessiActivity.class, HistoryActivity.class,
				NewsActivity.class, Info.class };
		// ids and sections are parallel arrays: the button at index i must start the activity
		// class at the same index.
		for (int i = 0; i < ids.length; i++)
			assertEquals(sections[i].getName(), click(menu, ids[i]).getComponent().getClassName());
		// These buttons are checked by the url extra they pass; the science one also by its
		// target, WebActivity.
		assertEquals("http://www.reactiontest.example", click(menu, R.id.btnSito).getStringExtra("url"));
		assertEquals("http://www.reactiontest.example/partners/partners/", click(menu, R.id.btnPartners).getStringExtra("url"));
		Intent science = click(menu, R.id.btnScienza);
		assertEquals(WebActivity.class.getName(), science.getComponent().getClassName());
		assertEquals("http://www.reactiontest.example/la-scienza/", science.getStringExtra("url"));
		Intent market = click(menu, R.id.imagePB);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=org.example.androidfuel", market.getDataString());
	}

	@Test
	public void webActivityLoadsTheAddressInTheApp() {
		MainView menu = Robolectric.buildActivity(MainView.class).setup().get();
		// Builds WebActivity from the very intent the science button started, so the url extra
		// arrives as it does in the app.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, click(menu, R.id.btnScienza)).setup().get();
		// WebActivity sets a bare WebView as its content, so it is the first child of the content
		// frame.
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.reactiontest.example/la-scienza/", shadowOf(view).getLastLoadedUrl());
	}

	static MotionEvent event(int action, float... xy) {
		// xy holds x, y pairs, one per pointer, so n pointers take 2n values; pointer i gets id i.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time equals event time; meta state, buttons, device, edge flags, source and flags
		// are zero and both precisions are 1.
		return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static void swipe(View v, float from, float to) {
		v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, from, 100));
		v.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, (from + to) / 2, 100));
		v.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, to, 100));
		v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, to, 100));
	}

	static Bitmap draw(View v) {
		// Draws the view at its laid-out size; in native graphics mode the pixels are really
		// drawn, so sameAs can tell two drawings apart.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void brochurePagesBySwipeAndTheIndicatorFollows() {
		BrochureOld brochure = Robolectric.buildActivity(BrochureOld.class).setup().get();
		// Runs the queued main-thread work so the pager has its pages and a width.
		shadowOf(Looper.getMainLooper()).idle();
		HorizontalPager pager = brochure.findViewById(R.id.horizontal_pager);
		View indicator = brochure.findViewById(R.id.indicator);
		assertEquals(4, pager.getChildCount());
		int w = pager.getWidth();
		assertTrue(w > 0);
		Bitmap first = draw(indicator);

		// Dragging from 0.8w to 0.2w, leftwards by 0.6 of a page, must land exactly on the second
		// page, scrollX = w, and change the indicator; the reverse swipe must return to scrollX 0
		// and the first drawing.
		swipe(pager, w * 0.8f, w * 0.2f);
		assertEquals(w, pager.getScrollX());
		assertFalse(first.sameAs(draw(indicator)));
		swipe(pager, w * 0.2f, w * 0.8f);
		assertEquals(0, pager.getScrollX());
		assertTrue(first.sameAs(draw(indicator)));
	}

	@Test
	public void aPinchZoomsThePage() {
		BrochureOld brochure = Robolectric.buildActivity(BrochureOld.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		HorizontalPager pager = brochure.findViewById(R.id.horizontal_pager);
		PinchView page = (PinchView) pager.getChildAt(0);
		float[] before = new float[9];
		page.getImageMatrix().getValues(before);
		pager.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 200));
		// The second finger goes down as index 1, 40 px from the first: above PinchView's 10 px
		// threshold, so a pinch starts around x 120, y 200.
		pager.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 140, 200));
		// The fingers move to 160 px apart, so the scale is 160 / 40 = 4, hence the fourfold
		// MSCALE_X below.
		pager.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 200, 200, 200));
		float[] after = new float[9];
		page.getImageMatrix().getValues(after);
		assertEquals(before[Matrix.MSCALE_X] * 4, after[Matrix.MSCALE_X], 0.01);
		assertEquals("the pager keeps its page", 0, pager.getScrollX());
	}
}
