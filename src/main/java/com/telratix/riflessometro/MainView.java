/*
 * Serves as the home menu: onCreate binds eight image buttons and one image view from the main
 * layout to click handlers. Each handler starts another screen, either by class (brochure,
 * history, news, info), through TestRiflessiActivity.launch, through WebActivity.launch with a
 * fixed site address, or by opening a store page by URI. Every run of onCreate also starts a
 * background thread that asks RiflessiDataDB to send pending reports.
 */
package com.telratix.riflessometro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.telratix.riflessometro.helper.RiflessiDataDB;

public class MainView extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		ImageButton btnBrochure = (ImageButton) findViewById(R.id.btnBrochure);
		ImageButton btnTest = (ImageButton) findViewById(R.id.btnTest);
		ImageButton btnStorico = (ImageButton) findViewById(R.id.btnStorico);
		ImageButton btnNews = (ImageButton) findViewById(R.id.btnNews);
		ImageButton btnSito = (ImageButton) findViewById(R.id.btnSito);
		ImageButton btnInfo = (ImageButton) findViewById(R.id.btnInfo);
		ImageButton btnPartners = (ImageButton) findViewById(R.id.btnPartners);
		ImageButton btnScienza = (ImageButton) findViewById(R.id.btnScienza);
		// imagePB is a plain ImageView but still gets a click listener below, so the image works
		// as a button too.
		ImageView btnPB = (ImageView) findViewById(R.id.imagePB);

		btnBrochure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {				
				startActivity(new Intent(MainView.this, BrochureOld.class));
			}
		});
		
		btnTest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {				
				TestRiflessiActivity.launch(MainView.this);
			}
		});
		
		btnStorico.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {				
				startActivity(new Intent(MainView.this, HistoryActivity.class));
			}
		});
		
		btnNews.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {				
				startActivity(new Intent(MainView.this, NewsActivity.class));
			}
		});
		
		btnSito.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {				
				WebActivity.launch(MainView.this, "http://www.reactiontest.example");
			}
		});
		
		btnInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {				
				startActivity(new Intent(MainView.this, Info.class));
			}
		});
		
		btnPB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The market scheme hands the URI to whatever installed app handles store
				// listings, outside this application.
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("market://details?id=org.example.androidfuel")));
			}
		});
		
		btnPartners.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebActivity.launch(MainView.this, "http://www.reactiontest.example/partners/partners/");					
			}
		});
		
		btnScienza.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				WebActivity.launch(MainView.this, "http://www.reactiontest.example/la-scienza/");		
			}
		});
		
		// send pending reports in a thread
		Thread thread = new Thread() {			
			@Override
			public void run() {
				// The database helper is created on the worker thread and sends its reports there,
				// keeping that work off the UI thread; the thread is neither kept nor joined, so
				// it may outlive the activity.
				RiflessiDataDB db = new RiflessiDataDB(MainView.this);
				db.sendPendingReports();
			}
		};
		
		thread.start();
		
	}
	
}
