package com.telratix.riflessometro.touchimage;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView whose picture zooms with a two-finger pinch and pans with a drag, through its image
 * matrix.
 */
public class PinchView extends ImageView {
	private final Matrix matrix = new Matrix();
	private final Matrix saved = new Matrix();
	private float startX, startY, startDistance, midX, midY;
	private boolean zooming;

	public PinchView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getScaleType() != ScaleType.MATRIX) {
				// Zooming starts from the picture as it is shown now.
				matrix.set(getImageMatrix());
				setScaleType(ScaleType.MATRIX);
			}
			saved.set(matrix);
			startX = event.getX();
			startY = event.getY();
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			if (startDistance > 10f) {
				saved.set(matrix);
				midX = (event.getX(0) + event.getX(1)) / 2;
				midY = (event.getY(0) + event.getY(1)) / 2;
				zooming = true;
				// A pinch belongs to the picture, not to a pager around it.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.set(saved);
			if (zooming && event.getPointerCount() > 1) {
				float scale = distance(event) / startDistance;
				matrix.postScale(scale, scale, midX, midY);
			} else if (!zooming) {
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen goes on dragging from where the pinch ended.
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			saved.set(matrix);
			startX = event.getX(rest);
			startY = event.getY(rest);
			zooming = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A pager that took the drag over leaves the picture where it was.
			matrix.set(saved);
			break;
		}
		setImageMatrix(matrix);
		return true;
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
