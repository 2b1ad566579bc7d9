/*
 * Shows a fullscreen, untitled page whose scrollable text is the info string resource parsed as
 * HTML.
 */
package com.telratix.riflessometro;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class Info extends Activity {
    final Activity activity = this;

    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features have to be requested before setContentView, which is why these calls
        // come before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.info);

        TextView tv = (TextView) findViewById(R.id.TEXT_VIEW);
        Spanned text = Html.fromHtml(getString(R.string.info));
        tv.setText(text);
        // Without a movement method the TextView would not scroll text longer than its height.
        tv.setMovementMethod(new ScrollingMovementMethod());
    }



}
