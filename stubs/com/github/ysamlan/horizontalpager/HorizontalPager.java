/*
 * Stand-in for the outside HorizontalPager (com.github.ysamlan.horizontalpager), which no registry
 * serves: own code, written from the app's calls. Pages lie side by side, one page wide each; a
 * horizontal drag moves them and settles on the next or previous page.
 */
package com.github.ysamlan.horizontalpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class HorizontalPager extends ViewGroup {

	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	private OnScreenSwitchListener listener;
	private int currentScreen;
	private float downX, lastX;
	private boolean dragging;
	private final int touchSlop;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		scrollTo(currentScreen * w, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1
				&& Math.abs(ev.getX() - downX) > touchSlop) {
			// A horizontal drag is taken from the page.
			lastX = ev.getX();
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			dragging |= Math.abs(ev.getX() - downX) > touchSlop;
			if (dragging) {
				scrollBy((int) (lastX - ev.getX()), 0);
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A drag past a quarter of the page settles on the next or previous one.
			int w = getWidth();
			int moved = getScrollX() - currentScreen * w;
			int screen = currentScreen + (moved > w / 4 ? 1 : moved < -w / 4 ? -1 : 0);
			screen = Math.max(0, Math.min(screen, getChildCount() - 1));
			scrollTo(screen * w, 0);
			dragging = false;
			if (screen != currentScreen) {
				currentScreen = screen;
				if (listener != null)
					listener.onScreenSwitched(screen);
			}
			break;
		}
		return true;
	}
}
