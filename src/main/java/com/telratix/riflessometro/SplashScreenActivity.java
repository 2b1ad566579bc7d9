package com.telratix.riflessometro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

public class SplashScreenActivity  extends Activity {

	/**
	 * Delay in ms before the main menu opens on its own.
	 */
	static int _splashTime = 5000;
    private final Handler mHandler = new Handler();

    private final Runnable mUpdateTimeTask = new Runnable() {
         public void run() {
        	 StartMainActivity();
         }
    };

    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        mHandler.postDelayed(mUpdateTimeTask, _splashTime);
	}

    /** Touching the screen skips the splash */
    public boolean onTouchEvent(MotionEvent event) {
  	  if (event.getAction()==MotionEvent.ACTION_DOWN) {
  	  	// Cancels the pending timer so the main menu is not started a second time.
  	  	mHandler.removeCallbacks(mUpdateTimeTask);      
  	    StartMainActivity();
  	  }
  	  return true;
    }  
    
    /** Leaving the splash, with Back or by turning it, drops its timer; a new splash posts its own. */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();
    }

    private void StartMainActivity() {
        // Finishing first keeps the splash out of the back stack.
        finish();
        startActivity(new Intent(this, MainView.class));    	
    }
}
