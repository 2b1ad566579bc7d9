/*
 * Robolectric tests of the report a reflex test sends and of the location and device id it
 * carries. Before each test ANDROID_ID is fixed. A test then points the static
 * TestRiflessiActivity.reportUrl either at a LocalServer or at a port with nothing listening.
 * Finally it checks either what the server recorded or what the pending table of RiflessiDataDB
 * still holds.
 */
package com.telratix.riflessometro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.telratix.riflessometro.helper.RiflessiDataDB;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7 reports and J11 location and device id. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	Application app;

	/**
	 * Runs before each test, so getID starts from this id; the second test changes it later.
	 */
	@Before
	public void phone() {
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
	}

	/**
	 * Returns every url row of the pending table, opening a new helper on each call, so repeated
	 * polls read the current table.
	 */
	List<String> pending() {
		List<String> urls = new ArrayList<String>();
		Cursor c = new RiflessiDataDB(app).getReadableDatabase().rawQuery("SELECT url FROM pending", null);
		while (c.moveToNext())
			urls.add(c.getString(0));
		c.close();
		return urls;
	}

	/**
	 * Binding port 0 lets the system pick a free port. The socket closes on return, so nothing
	 * listens there until a server is started on it.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void aTestsReportReachesTheServerWithItsPosition() throws Exception {
		LocationManager lm = app.getSystemService(LocationManager.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(45.07);
		fix.setLongitude(7.69);
		// The enabled GPS provider's last known fix is the position the report is expected to
		// carry as lat and lng.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Port 0 lets the server choose its own port, read back through port() to build the report
		// url.
		LocalServer server = new LocalServer(0, new File("."));
		try {
			TestRiflessiActivity.reportUrl = "http://127.0.0.1:" + server.port() + "/riflessometro/report.php?";
			ReflexTest.takeTest(ReflexTest.TAPS);
			// Polls until exactly one report has been recorded by the server.
			NewsTest.awaitUi(() -> server.reports.size() == 1);
			Map<String, String> r = server.reports.get(0);
			assertEquals("45.07", r.get("lat"));
			assertEquals("7.69", r.get("lng"));
			assertEquals("238,198,228,208,218,203,233,213,223,243", r.get("tms"));
			assertEquals("220", r.get("med"));
			assertEquals("52", r.get("cal"));
			assertEquals("1", r.get("version"));
			assertEquals(Build.MODEL, r.get("model"));
			assertEquals("a1b2c3d4e5f6", r.get("uid"));
			// Rebuilds the signed string from every parameter except hash, joined as key=value
			// with '&'. The order is the one the query gave, since the server's LinkedHashMap
			// keeps it. Its MD5 must equal the hash sent.
			StringBuilder signed = new StringBuilder();
			for (Map.Entry<String, String> e : r.entrySet())
				if (!e.getKey().equals("hash"))
					signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			assertEquals(TestRiflessiActivity.md5(signed.toString()), r.get("hash"));
			// A delivered report leaves nothing queued.
			assertEquals(0, pending().size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void oneFixIsAskedAndTheSharedIdIsReplacedOnce() {
		LocationManager lm = app.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Robolectric.buildActivity(TestRiflessiActivity.class).setup();
		// Starting the activity registers exactly one listener. After one fix is delivered and the
		// main looper drains, that listener is removed.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		shadowOf(lm).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());

		assertEquals("a1b2c3d4e5f6", TestRiflessiActivity.getID(app));
		// With this ANDROID_ID, getID stops returning it and gives a 17-character id instead,
		// which the next call returns unchanged.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		String id = TestRiflessiActivity.getID(app);
		assertEquals(17, id.length());
		assertEquals(id, TestRiflessiActivity.getID(app));
	}

	@Test
	public void withNoServerTheReportIsPendingAndTheMenuSendsIt() throws Exception {
		// Nothing listens on this port, so the first send fails and the report is queued.
		int port = freePort();
		TestRiflessiActivity.reportUrl = "http://127.0.0.1:" + port + "/riflessometro/report.php?";
		ReflexTest.takeTest(ReflexTest.TAPS);
		NewsTest.awaitUi(() -> pending().size() == 1);
		// No fix was set in this test, so the queued url carries zero coordinates.
		assertTrue(pending().get(0).contains("&lat=0&lng=0&"));
		// A second queued url, also on a closed port, so its resend keeps failing.
		String failing = "http://127.0.0.1:" + freePort() + "/riflessometro/report.php?tm=1";
		new RiflessiDataDB(app).addPendingUrl(failing);

		LocalServer server = new LocalServer(port, new File("."));
		try {
			// Opening the menu resends the queue. The first report reaches the server now on its
			// port and leaves the table, while the failing url stays.
			Robolectric.buildActivity(MainView.class).setup();
			NewsTest.awaitUi(() -> server.reports.size() == 1 && pending().size() == 1);
			assertEquals("220", server.reports.get(0).get("med"));
			assertEquals(failing, pending().get(0));
		} finally {
			server.stop();
		}
	}
}
