/*
 * Shows four drawables as swipeable pages: each is wrapped in a PinchView and added as a page to a
 * HorizontalPager, and a CircleFlowIndicator tracks the current page. The pager reports each
 * switch through the listener field, which moves the indicator's current dot. The indicator's dot
 * count comes from the length of the same image array, so pages and dots stay matched.
 */
package com.telratix.riflessometro;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.github.ysamlan.horizontalpager.CircleFlowIndicator;
import com.github.ysamlan.horizontalpager.HorizontalPager;
import com.telratix.riflessometro.touchimage.PinchView;

public class BrochureOld extends Activity {
	private HorizontalPager realViewSwitcher;
	private CircleFlowIndicator indicator;

	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(final int screen) {
			indicator.setCurrentSwitch(screen);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brochureold);
		realViewSwitcher = (HorizontalPager) findViewById(R.id.horizontal_pager);

		int[] images = new int[] { R.drawable.brochure1, R.drawable.brochure2,
				R.drawable.brochure3, R.drawable.brochure4 };

		for (int i = 0; i < images.length; i++) {
			PinchView view = new PinchView(getApplicationContext());
	        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        // The red background fills the margins FIT_CENTER leaves when an image's aspect ratio
	        // differs from the page's.
	        view.setBackgroundColor(Color.rgb(170, 37, 42));
	        view.setImageResource(images[i]);			

			// Pages get ids 0 to 3 in array order.
			view.setId(i);
			realViewSwitcher.addView(view);
		}
		
		realViewSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
		
		indicator = (CircleFlowIndicator) findViewById(R.id.indicator);
		indicator.setNumOfView(images.length);
	}
}
