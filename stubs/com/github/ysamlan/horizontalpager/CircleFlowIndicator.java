/*
 * Stand-in for the outside CircleFlowIndicator (com.github.ysamlan.horizontalpager), which no
 * registry serves: own code, written from the app's calls. It draws one dot a page, the current
 * one filled.
 */
package com.github.ysamlan.horizontalpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count, current;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
	}

	public void setNumOfView(int count) {
		this.count = count;
		invalidate();
	}

	public void setCurrentSwitch(int current) {
		this.current = current;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = 4 * getResources().getDisplayMetrics().density;
		float step = radius * 4;
		float x = (getWidth() - step * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
		}
	}
}
