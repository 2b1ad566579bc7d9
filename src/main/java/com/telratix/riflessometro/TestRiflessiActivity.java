/*
 * Runs a ten-tap reaction-time test. After the instructions dialog, a timer shows a stimulus view
 * after a random 1 to 5 second wait, and each tap records the milliseconds since it appeared; a
 * tap before it appears only restarts the wait. After the tenth tap the times are calibrated
 * against a stored offset and averaged. They are then saved as a session in the local database,
 * uploaded as a hashed GET query on a background thread, and the result screen opens. The touch
 * listener, the timer task and the fields isvisible, start and count share state on the main
 * thread.
 */
package com.telratix.riflessometro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telratix.riflessometro.helper.RiflessiDataDB;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TestRiflessiActivity extends Activity {

	private final Handler mHandler = new Handler();
	ViewFlipper vf;
	/**
	 * Reaction times in milliseconds, filled in tap order; count is the next free index and also
	 * the progress shown on screen.
	 */
	int [] results = new int[10];
	int count = 0;
	TextView noftests;
	View container;
	/**
	 * True only between the timer task showing the stimulus and the next tap; it decides whether a
	 * tap is timed or treated as too early.
	 */
	boolean isvisible = false;
	/**
	 * Uptime in milliseconds when the stimulus appeared; the touch listener subtracts it from the
	 * uptime of the tap.
	 */
	long start;
	/**
	 * Times at or above this are left out of calibration, and it is the stored offset's default
	 * inside CalcolaCalibrazione, so with nothing stored the first computed offset, always below
	 * 180, is saved.
	 */
	static int maxCalibrationTime = 400;
	/** The report server's address; tests and runs point it at this machine. */
	static String reportUrl = "https://reports.example/riflessometro/report.php?";
	/**
	 * Kept so onDestroy can remove the listener if no fix arrived before the activity ends.
	 */
	LocationListener gpsListener;
	
	public static void launch(Context ctx)
	{
		Intent i = new Intent(ctx,TestRiflessiActivity.class);
		ctx.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		RequestGPS();
		setContentView(R.layout.riflessi);	
		
		vf = (ViewFlipper)findViewById(R.id.viewFlipper1);
		container = findViewById(R.id.container);
		noftests = (TextView)findViewById(R.id.noftest);
		final Random r = new Random();
		
		container.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Only a tap while the stimulus is visible is timed; every tap, early or not,
					// reaches the rescheduling below.
					if(isvisible)
					{
						long end = SystemClock.uptimeMillis();
						results[count] = (int)(end-start);
						Log.d("riflessometro", String.format("test %d in %d", count, results[count]));
						count++;
						noftests.setText(String.format("%d/10", count));
						if(count == 10)
						{
							// conta il tempo medio
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestRiflessiActivity.this);
							// Calibrates on a copy, since it sorts its argument: the stored times stay in tap order.
							CalcolaCalibrazione(results.clone());
							// If no calibration has been stored, the offset is 0.
							int offset = prefs.getInt("offset", 0);
							// Only times above 230 ms get the offset subtracted, so fast times are
							// never pulled lower: with offset 30, 300 becomes 270 while 225 stays.
							// The mean is the integer sum divided by 10.
							int media=0;
							for(int i =0; i<results.length; i++)
							{
								if(results[i]>230)
								{
									results[i]-=offset;
								}
								media+=results[i];
								Log.d("riflessometro", String.format("test %d in %d (calibrato)", i, results[i]));
							}
							media/=results.length;

							
							RiflessiDataDB Db = new RiflessiDataDB(TestRiflessiActivity.this);
							// The returned session id ties the stored row to the result screen
							// launched next.
							long sessionID = Db.storeSession(results, media, offset);
							sendWebData(results, offset, media, sessionID);
							ResultActivity.launch(TestRiflessiActivity.this,sessionID,true);

							finish();
							return true;
						}
						//riavvia test
						vf.showNext();
						isvisible= false;
					}
					else
					{
						// troppo presto! interrompi
						Log.d("riflessometro", "Troppo presto");
						// Cancels the pending show so the wait restarts from this tap; nothing is
						// recorded and count does not move.
						mHandler.removeCallbacks(mUpdateTimeTask);
					}
					// nextInt(4000) gives 0 to 3999, so the next stimulus appears 1000 to 4999 ms
					// later.
					mHandler.postDelayed(mUpdateTimeTask, 1000+ r.nextInt(4000));
					return true;
				}
				
				return false;
			
			}
			
		});

		// mostra istruzioni		
		String messaggio =  getString(R.string.info_test);
		String testopulsante = "Inizia test";
		

		// The dialog's button dismisses it and starts the first wait; cancelling the dialog
		// instead finishes the activity, so no stimulus is ever scheduled.
		final View v = getLayoutInflater().inflate(R.layout.instructions,null, false);
		final AlertDialog ad = new AlertDialog.Builder(this).setView(v).create();
		WebView wv = (WebView)v.findViewById(R.id.testo);
		wv.loadData(messaggio, "text/html","utf-8");
		wv.setBackgroundColor(Color.WHITE);
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        Button btnEsegui = (Button)v.findViewById(R.id.btn_esegui);
        btnEsegui.setText(testopulsante);
        btnEsegui.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				mHandler.postDelayed(mUpdateTimeTask, 1000+r.nextInt(4000));

			}
		});
        btnEsegui.getBackground().setColorFilter(0x99FF4500, PorterDuff.Mode.MULTIPLY);
        
        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				ad.dismiss();
				finish();
			}
		});
        ad.show();
	
	}

	/**
	 * Asks the last enabled provider for updates. The listener does nothing with the fix itself; a
	 * fix only serves later through getLastKnownLocation in getGPS, which tries that same provider
	 * first. With no enabled provider nothing is requested and gpsListener stays null.
	 */
	private void RequestGPS() {
		
		final LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		

		List<String> providers = lm.getProviders(true);
		
		if(providers.size()>0)
		{
			// The listener removes itself on its first fix, or onDestroy removes it, so this asks for a
			// single update only.
			lm.requestLocationUpdates(providers.get(providers.size()-1), 0, 0, gpsListener = new LocationListener() {
				
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					
				}
				
				@Override
				public void onProviderEnabled(String provider) {
					
				}
				
				@Override
				public void onProviderDisabled(String provider) {
					
				}
				
				@Override
				public void onLocationChanged(Location location) {
					lm.removeUpdates(this);
					
				}
			});
			
		}
				
	}

	@Override
	protected void onDestroy() {
		if(gpsListener != null)
			((LocationManager)getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsListener);
		super.onDestroy();
	}

	/**
	 * Shows the stimulus: flips to the flipper's next child, marks it visible and stamps the start
	 * time that the touch listener subtracts.
	 */
	private final Runnable mUpdateTimeTask = new Runnable() {
		public void run() 
		{

			vf.showNext();
			isvisible = true;
			start = SystemClock.uptimeMillis();
		}
	};
	
	/**
	 * Runs the upload on a new thread so the network call stays off the main thread; the caller
	 * finishes the activity without waiting for it.
	 */
	protected void sendWebData(final int[] results2, final int offset,
			final int media, final long sessionID) {
		Thread send = new Thread()
		{
			public void run() {
				doSendWebData(results2, offset, media);
			};
		};
		send.start();
			
	}
	
	/**
	 * Builds a query of time in seconds, position, SDK level, app version, encoded model, offset,
	 * the ten times joined by commas, mean and user id, then appends the MD5 of everything before
	 * it as hash. If the request throws, the full URL is saved as pending in the database. The
	 * return value is true once any response arrived, whatever its status.
	 */
	protected boolean doSendWebData(final int[] results2, final int offset,
			final int media) {
		Location loc = getGPS();
		
		StringBuilder params = new StringBuilder();

		
		params.append("tm=");
		params.append(System.currentTimeMillis()/1000);
		if(loc!=null)
		{					
			params.append("&lat=");
			params.append(loc.getLatitude());
			params.append("&lng=");
			params.append(loc.getLongitude());
		}
		else
		{
			params.append("&lat=0&lng=0");
		}
		params.append("&sdk=");
		params.append(Build.VERSION.SDK_INT);
		params.append("&version=");
		params.append(this.getCurrentVersionNumber());
		try {
			params.append("&model=");
			params.append(URLEncoder.encode(Build.MODEL, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.append("&cal=");
		params.append(offset);
		params.append("&tms=");
		params.append(results2[0]);
		for(int i =1; i<results.length;i++)
		{
			params.append(',');
			params.append(results2[i]);
		}
		params.append("&med=");
		params.append(media);
		params.append("&uid=");
		params.append(getID(this));
		String hash = md5(params.toString());
		params.append("&hash=");
		params.append(hash);
		
		
		boolean ret = false;

		String url = reportUrl+params.toString();
		Log.d("riflessometro", "sending test results "+url);
        try
        {
			  HttpClient httpclient = new DefaultHttpClient();
		      HttpGet httpget = new HttpGet(url);
 		      HttpResponse response = httpclient.execute(httpget);
			  HttpEntity resEntity = response.getEntity();
			  if (resEntity != null) {  
			      Log.d("riflessometro", "result is "+EntityUtils.toString(resEntity));
			  } 
			  ret = true;
        }
        catch(Exception e)
        {
			e.printStackTrace();
			Log.d("riflessometro", "sending failed "+e.getMessage());

	    	RiflessiDataDB db = new RiflessiDataDB(TestRiflessiActivity.this);
       	    db.addPendingUrl(url);
        }
		

		return ret;
	}

	/**
	 * Walks enabled providers from last to first and returns the first non-null last known fix, or
	 * null when none has one, which the upload sends as zero coordinates.
	 */
	private Location getGPS() {
		LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		

		List<String> providers = lm.getProviders(true);
		Location l = null;
		for (int i=providers.size()-1; i>=0; i--) {
	        l = lm.getLastKnownLocation(providers.get(i));
	        if (l != null) break;
	    }
		
		return l;
	}
	
	/**
	 * Hashes the platform-default bytes of s and appends each digest byte through
	 * Integer.toHexString; returns an empty string if MD5 is unavailable.
	 */
	public static String md5( String s )
	{
	    try {
			 // Create MD5 Hash
			 MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			 digest.update(s.getBytes());
			 byte messageDigest[] = digest.digest();
			          
			 // Create Hex String
			 StringBuffer hexString = new StringBuffer();
			 for (int i=0; i<messageDigest.length; i++)
			     hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			 return hexString.toString();
			         
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		 return "";
	}
	
	/**
	 * Reads this package's versionCode; any exception yields 0.
	 */
	int getCurrentVersionNumber()
	{
	  int ret=0;
      try {
          ComponentName comp = new ComponentName(this, TestRiflessiActivity.class);
         PackageInfo pinfo = getPackageManager().getPackageInfo(comp.getPackageName(),
                 0);
         ret = pinfo.versionCode;
     } catch (Exception e) {
    	 ret =0;
     }
     return ret;
	}

	/**
	 * This sorts the caller's array in place. Times under maxCalibrationTime are kept; index 0
	 * adds the smallest value, and later entries are kept only if they are within 15 ms of
	 * the previous one.
	 */
	protected int CalcolaCalibrazione(int[] results2) {
		// calibra se è nelle 4 più veloci
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int calibrazione = prefs.getInt("offset", maxCalibrationTime);
		
		Arrays.sort(results2);
		ArrayList<Integer> sorted = new ArrayList<Integer>();
		// Each difference is taken to the previous sorted time even when that time was itself
		// dropped, so 240, 250, 270, 280 keeps 240, 250 and 280.
		for(int i = 0; i<results2.length; i++)
		{
			if(results2[i] < maxCalibrationTime)
			{
				if(i == 0)
				{
					sorted.add(results2[0]);
				}
				else if(i > 0 && results2[i] - results2[i-1] <= 15 )
				{
					sorted.add(results2[i]);
				}
			}
		}
		
		// At least four kept times are needed. Example: sorted 240, 245, 250, 255, 300 keeps the
		// first four (300 is 45 ms after 255), total 990, mean 247, offset 27; a mean of 220 or
		// less gives 0.
		if(sorted.size()>=4)
		{
			int total = 0;
			for(int j = 0; j < sorted.size(); j++)
			{
				total += sorted.get(j);
			}
			
			int offset = (total/sorted.size())-220;
			if(offset<=0)
				offset = 0;
		
			// The stored offset only ever decreases: a higher new estimate is not saved, and the
			// stored value is returned instead.
			if(offset<calibrazione)
			{
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt("offset", offset);
				edit.commit();
				Log.d("riflessometro",String.format("nuova calibrazione a %d", offset));
				calibrazione = offset;
			}
		}
		return calibrazione;
	}

	/**
	 * Returns ANDROID_ID, except when it equals one fixed value. In that case a random id is made
	 * once, kept in preferences under "uuid" and reused afterwards. substring(19) of the
	 * 36-character UUID string keeps its last 17 characters, the fourth and fifth groups with
	 * their dash.
	 */
	public static String getID(Context ctx)
    
	{
		
		String dID = Settings.Secure.getString( ctx.getContentResolver(), Settings.Secure.ANDROID_ID ); 
			
		
        if (dID.equals("9774d56d682e549c")) {
        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            String ret =  prefs.getString("uuid", "");
            if(ret.length()==0)
            {
            	ret = UUID.randomUUID().toString().substring(19);
            	SharedPreferences.Editor edit = prefs.edit();
            	edit.putString("uuid",ret);
            	edit.commit();
            }
            return ret;
        }

        return dID;
    }


}
