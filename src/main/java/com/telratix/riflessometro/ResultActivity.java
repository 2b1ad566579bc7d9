/*
 * Shows the outcome of one stored reaction-test session. It reads the session by id from
 * RiflessiDataDB and picks a rating band from its average time. It then fills the result layout
 * with the average, a road sign, a rating sentence with its adjective highlighted, a hint line, a
 * picture, the ten single times and an optional repeat button. The picture and a second image both
 * open the web page chosen for the band. The session id and repeat flag come from the launch
 * extras on first start and from the saved state after re-creation.
 */
package com.telratix.riflessometro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratix.riflessometro.helper.RiflessiDataDB;
import com.telratix.riflessometro.helper.session;

public class ResultActivity extends Activity {
	long sessionID=0;
	boolean showRepeat=true;
	
	/**
	 * Callers pass true for ripeti to offer a new test from this screen; HistoryActivity passes
	 * false when reviewing past sessions.
	 */
	public static void launch(Context ctx, long sessionID, boolean ripeti) {
		Intent i=new Intent(ctx, ResultActivity.class);
		i.putExtra("sessionID", sessionID);
		i.putExtra("repeat", ripeti);
		ctx.startActivity(i);
	}
	
	/**
	 * Saved so that a re-created activity, for example after rotation, reloads the same session
	 * and keeps the button choice instead of falling back to the field defaults.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("sessionID", sessionID);
		outState.putBoolean("repeat", showRepeat);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			sessionID=savedInstanceState.getLong("sessionID");
			showRepeat=savedInstanceState.getBoolean("repeat");
		}
		else {
			// With no extras, sessionID stays 0 and showRepeat stays true; with extras but no
			// repeat key, getBoolean gives false.
			Bundle extras = getIntent().getExtras(); 
			if (extras != null)
			{
				sessionID=extras.getLong("sessionID");
				showRepeat=extras.getBoolean("repeat");
			} 		
		}
		RiflessiDataDB db=new RiflessiDataDB(this);
		session l=db.getSession(sessionID);

		int segnale=0;
		int color=0;
		int spanto=0;
		String riflessi="";
		String riflessi2="";
		int immagine=0;
		String limite="";
		
		if (l.media>260) {
			segnale=R.drawable.limite_stop;
			color=Color.RED;
			spanto=28;
			riflessi="I tuoi riflessi sono pessimi.\n" +
					"Per la tua sicurezza ti consigliamo di non metterti alla guida!";
			riflessi2="Pensi che andare piano possa essere la soluzione? " +
					"Guarda come si accartoccia un’auto a soli 64 km/h…";
			immagine=R.drawable.crashtest;
			limite="http://www.sicurauto.it/crash-test-video.htm";
		}
		else if (l.media>=252 && l.media<=260) {
			segnale=R.drawable.limite_70;
			color=Color.rgb(255, 140, 0);
			spanto=39;
			riflessi="I tuoi riflessi sono appena sufficienti.\n" +
					"Per la tua sicurezza ti consigliamo di rimandare la tua guida " +
					"o di non superare i 70 km/h.";
			riflessi2="Attenzione, già a 64 km/h si rischia parecchio, guarda " +
					"come si accartoccia un’auto nei crash test";
			immagine=R.drawable.crashtest;
			limite="http://www.sicurauto.it/crash-test-video.htm";
		}
		else if (l.media>=243 && l.media<=251){
			segnale=R.drawable.limite_90;
			color=Color.rgb(255, 140, 0);
			spanto=29;
			riflessi="I tuoi riflessi sono limitati.\n" +
					"Puoi guidare ma per la tua sicurezza ti consigliamo di non" +
					" superare i 90 km/h e di allungare di molto la distanza di sicurezza.";
			riflessi2="Non sai come si calcola?";
			immagine=R.drawable.distanzasicurezza;
			limite="http://www.sicurauto.it/guida-sicura/distanza-di-sicurezza-come-si-calcola.htm";
		}
		else if (l.media>=231 && l.media<=242){
			segnale=R.drawable.limite_110;
			color=Color.GREEN;
			spanto=26;
			riflessi="I tuoi riflessi sono buoni.\n" +
					"Per la tua sicurezza ti consigliamo però di non superare " +
					"i 110 km/h e di allungare la distanza di sicurezza.";
			riflessi2="Non sai come si calcola?";
			immagine=R.drawable.distanzasicurezza;
			limite="http://www.sicurauto.it/guida-sicura/distanza-di-sicurezza-come-si-calcola.htm";
		}
		else {
			segnale=R.drawable.limite_cds;
			color=Color.GREEN;
			spanto=27;
			riflessi="I tuoi riflessi sono ottimi.\n" +
					"Puoi guidare sino alla massima velocità consentita dal Codice della Strada, " +
					"ma sempre con la massima prudenza.";
			riflessi2="Ricordati che non basta avere dei buoni riflessi per guidare in tutta sicurezza, " +
					"bisogna conoscere anche i trucchi e le regole della guida sicura. Guarda i video.";
			immagine=R.drawable.guidasicura;
			limite="http://www.sicurauto.it/guida-sicura.htm";
		}

		setContentView(R.layout.risultato);
		
		// setto il tempo:
		// setto il risultato colorato
		TextView tv = (TextView) findViewById(R.id.tempo);
		// The prefix "Tempo medio: " is 13 characters long, so the span from 13 to 16 blackens the
		// first three digits; for 245 that is "245".
		tv.setText(String.format("Tempo medio: %d ms",l.media), TextView.BufferType.SPANNABLE);
		Spannable str = (Spannable) tv.getText();
		str.setSpan(new ForegroundColorSpan(Color.BLACK), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// setto il segnale stradale
		ImageView im = (ImageView) findViewById(R.id.segnale);
		im.setImageResource(segnale);
				
		// setto la prima riga del report, colorando il valore richiesto
		TextView textView2 = (TextView) findViewById(R.id.riflessi);
		textView2.setText(riflessi, TextView.BufferType.SPANNABLE);
		Spannable str2 = (Spannable) textView2.getText();
		// Bold and colour cover the same range, from the end of the shared prefix to spanto, so
		// changing a sentence's wording means recomputing its spanto.
		str2.setSpan(new StyleSpan(Typeface.BOLD), 21, spanto, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str2.setSpan(new ForegroundColorSpan(color), 21, spanto, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// setto la seconda riga
		TextView textView3 = (TextView) findViewById(R.id.riflessi2);
		textView3.setText(riflessi2);
		
		// setto l'immagine
		im = (ImageView) findViewById(R.id.immagine);
		im.setImageResource(immagine);

		// questo è l'url dopo il click
		final String limitUrl=limite;
		
		// limite was copied into the final limitUrl so the anonymous click listeners here can
		// capture it.
		ImageView link = (ImageView) findViewById(R.id.sicurauto);
		link.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {				
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse(limitUrl)));
			}
		});
		
		im = (ImageView) findViewById(R.id.immagine);
		im.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {				
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse(limitUrl)));
			}
		});
		
		// setto la tabella dei tempi
		TextView row1 = (TextView) findViewById(R.id.time0);
		// tests is read at indexes 0 to 9, so a session must carry at least ten times.
		row1.setText(String.format("%d ms", l.tests[0]));
		row1 = (TextView) findViewById(R.id.time1);
		row1.setText(String.format("%d ms", l.tests[1]));
		row1 = (TextView) findViewById(R.id.time2);
		row1.setText(String.format("%d ms", l.tests[2]));
		row1 = (TextView) findViewById(R.id.time3);
		row1.setText(String.format("%d ms", l.tests[3]));
		row1 = (TextView) findViewById(R.id.time4);
		row1.setText(String.format("%d ms", l.tests[4]));
		row1 = (TextView) findViewById(R.id.time5);
		row1.setText(String.format("%d ms", l.tests[5]));
		row1 = (TextView) findViewById(R.id.time6);
		row1.setText(String.format("%d ms", l.tests[6]));
		row1 = (TextView) findViewById(R.id.time7);
		row1.setText(String.format("%d ms", l.tests[7]));
		row1 = (TextView) findViewById(R.id.time8);
		row1.setText(String.format("%d ms", l.tests[8]));
		row1 = (TextView) findViewById(R.id.time9);
		row1.setText(String.format("%d ms", l.tests[9]));

		// configuro il pulsante ripeti
		final Button ripeti = (Button) findViewById(R.id.ripeti);
		// When hidden, INVISIBLE rather than GONE keeps the button's space in the layout.
		if (showRepeat) {
			ripeti.setVisibility(View.VISIBLE);
			ripeti.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// finish comes first, so the result screen leaves the back stack and Back from
					// the new test does not return to it.
					finish();
					TestRiflessiActivity.launch(ResultActivity.this);
				}
			});
		}
		else
			ripeti.setVisibility(View.INVISIBLE);
	}

}
