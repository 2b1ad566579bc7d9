/*
 * Robolectric tests for the news screen with a feed served from a temporary folder, a feed that
 * cannot be reached, and a screen closed while its feed loads. NewsActivity.feedUrl is set before
 * each activity starts, and awaitUi polls until the background work's posted results show in the
 * list or the dialog.
 */
package com.telratix.riflessometro;

import static com.telratix.riflessometro.StartTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.Supplier;

import localserver.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J8 news. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * Each test gets a fresh folder, removed afterwards, to serve its files from.
	 */
	@Rule
	public TemporaryFolder site = new TemporaryFolder();

	/** Lets the feed's and the pictures' threads finish and their results reach the UI. */
	static void awaitUi(Supplier<Boolean> done) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about ten seconds, each running the main looper so posted
		// results are applied; the final assert fails the test if done never held.
		for (int i = 0; i < 200 && !done.get(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.get());
	}

	@Test
	public void theFeedIsListedAndAnItemOpensItsLink() throws Exception {
		// Serves the temporary folder; every address in the test is built from server.port().
		LocalServer server = new LocalServer(0, site.getRoot());
		try {
			String base = "http://127.0.0.1:" + server.port() + "/";
			Files.copy(new File("src/main/res/drawable/brochure1.png").toPath(), new File(site.getRoot(), "pic.png").toPath());
			// Two items: the first with an enclosure pointing at the copied picture on this server
			// and an escaped ampersand in its description, the second with neither.
			Files.writeString(new File(site.getRoot(), "rss.xml").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<rss version=\"2.0\"><channel><title>Notizie</title>"
					+ "<item><title>Primo</title><link>http://news.example/1</link><description>Uno &amp; due</description>"
					+ "<enclosure url=\"" + base + "pic.png\" type=\"image/png\" length=\"1\"/></item>"
					+ "<item><title>Secondo</title><link>http://news.example/2</link><description>Tre</description></item>"
					+ "</channel></rss>");
			NewsActivity.feedUrl = base + "rss.xml";
			NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
			ListView list = news.getListView();
			// Two rows mean the feed was fetched, parsed and bound; by then the progress dialog
			// must exist and be dismissed.
			awaitUi(() -> list.getChildCount() == 2);
			assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			View first = list.getChildAt(0);
			assertEquals("Primo", ((TextView) first.findViewById(R.id.titolo)).getText().toString());
			assertEquals("Uno & due", ((TextView) first.findViewById(R.id.descrizione)).getText().toString());
			assertEquals("Secondo", ((TextView) list.getChildAt(1).findViewById(R.id.titolo)).getText().toString());
			// the picture replaces nopic2 (48 px wide) once fetched; the item without one keeps it
			awaitUi(() -> ((ImageView) first.findViewById(R.id.thumb)).getDrawable().getIntrinsicWidth() == 200);
			assertEquals(48, ((ImageView) list.getChildAt(1).findViewById(R.id.thumb)).getDrawable().getIntrinsicWidth());
			// Clicking the second row must open its link in a view intent.
			shadowOf(list).performItemClick(1);
			Intent open = nextStarted();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals("http://news.example/2", open.getDataString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void anUnreachableFeedLeavesNoListAndClosesTheDialog() throws Exception {
		// With the feed at a port taken from ReportTest.freePort the load fails; the dialog must
		// still close and no adapter is set.
		NewsActivity.feedUrl = "http://127.0.0.1:" + ReportTest.freePort() + "/rss.xml";
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		awaitUi(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(news.getListAdapter());
		assertNull(news.adapter);
	}

	@Test
	public void closingTheScreenWhileTheFeedLoadsClosesTheDialog() throws Exception {
		// The server socket accepts the connection but answers nothing until the screen is
		// destroyed, so the load is still running when it closes.
		try (ServerSocket slow = new ServerSocket(0)) {
			NewsActivity.feedUrl = "http://127.0.0.1:" + slow.getLocalPort() + "/rss.xml";
			ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class).setup();
			try (Socket feed = slow.accept()) {
				news.pause().stop().destroy();
				assertFalse("the dialog does not outlive its screen", ShadowDialog.getLatestDialog().isShowing());
				BufferedReader request = new BufferedReader(new InputStreamReader(feed.getInputStream()));
				// Reads the request headers up to the blank line, then replies with an empty
				// channel.
				while (!request.readLine().isEmpty())
					;
				feed.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n<rss><channel/></rss>".getBytes());
			}
			// the late result reaches the closed screen without a crash
			awaitUi(() -> news.get().adapter != null);
		}
	}
}
