package com.telratix.riflessometro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web address inside the app.
 */
public class WebActivity extends Activity {

	public static void launch(Context ctx, String url) {
		Intent i = new Intent(ctx, WebActivity.class);
		i.putExtra("url", url);
		ctx.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		// Links followed in the page stay in this view too.
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
