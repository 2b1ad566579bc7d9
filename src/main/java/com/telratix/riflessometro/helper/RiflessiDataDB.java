/*
 * Keeps reaction-test sessions and queued report URLs in the SQLite database riflessi.db, at
 * version 1. storeSession writes a session and returns its row id; getSession reads one back by
 * that id with its average and times, and getSessions lists every session for the history.
 * addPendingUrl queues a report address and sendPendingReports tries the queue again. Each method
 * opens its own database handle and closes it before returning.
 */
package com.telratix.riflessometro.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Local database: the stored test sessions and the reports still to be sent.
 */
public class RiflessiDataDB extends SQLiteOpenHelper {

	/** A session as the history lists it. */
	public static class asession {
		public long sessionid;
		public int average;
		public Date date;
	}

	public RiflessiDataDB(Context ctx) {
		super(ctx, "riflessi.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The ten times are kept as one comma-separated text, in tap order.
		db.execSQL("CREATE TABLE sessions (_id INTEGER PRIMARY KEY AUTOINCREMENT, media INTEGER, offset INTEGER, data INTEGER, tests TEXT)");
		db.execSQL("CREATE TABLE pending (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Joins the times with commas, e.g. {238, 198, 228} becomes "238,198,228", and stamps the row
	 * with the current time in milliseconds; the returned _id is what callers use as the session
	 * id.
	 */
	public long storeSession(int[] times, int media, int offset) {
		StringBuilder tests = new StringBuilder();
		for (int i = 0; i < times.length; i++) {
			if (i > 0)
				tests.append(',');
			tests.append(times[i]);
		}
		ContentValues v = new ContentValues();
		v.put("media", media);
		v.put("offset", offset);
		v.put("data", System.currentTimeMillis());
		v.put("tests", tests.toString());
		SQLiteDatabase db = getWritableDatabase();
		long id = db.insert("sessions", null, v);
		db.close();
		return id;
	}

	public session getSession(long id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT media, tests FROM sessions WHERE _id = ?", new String[] { String.valueOf(id) });
		session s = null;
		// When no row has this id, s stays null and the caller gets null back.
		if (c.moveToFirst()) {
			s = new session();
			s.media = c.getInt(0);
			// Splits the stored text back into ints in the order they were saved.
			String[] tests = c.getString(1).split(",");
			s.tests = new int[tests.length];
			for (int i = 0; i < tests.length; i++)
				s.tests[i] = Integer.parseInt(tests[i]);
		}
		c.close();
		db.close();
		return s;
	}

	/** Newest first. */
	public List<asession> getSessions() {
		List<asession> list = new ArrayList<asession>();
		SQLiteDatabase db = getReadableDatabase();
		// Sorting on the autoincrement _id puts the latest stored session first without reading
		// the date column.
		Cursor c = db.rawQuery("SELECT _id, media, data FROM sessions ORDER BY _id DESC", null);
		while (c.moveToNext()) {
			asession s = new asession();
			s.sessionid = c.getLong(0);
			s.average = c.getInt(1);
			s.date = new Date(c.getLong(2));
			list.add(s);
		}
		c.close();
		db.close();
		return list;
	}

	public void addPendingUrl(String url) {
		ContentValues v = new ContentValues();
		v.put("url", url);
		SQLiteDatabase db = getWritableDatabase();
		db.insert("pending", null, v);
		db.close();
	}

	/**
	 * Sends each pending report as TestRiflessiActivity does, and drops those that went through.
	 */
	public void sendPendingReports() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("SELECT _id, url FROM pending", null);
		while (c.moveToNext()) {
			try {
				new DefaultHttpClient().execute(new HttpGet(c.getString(1)));
				// The row is deleted only after execute returns, whatever HTTP status came back; a
				// thrown exception keeps it for the next call.
				db.delete("pending", "_id = ?", new String[] { c.getString(0) });
			} catch (Exception e) {
				Log.d("riflessometro", "pending report not sent " + e.getMessage());
			}
		}
		c.close();
		db.close();
	}
}
