/*
 * Binds feed items to newsrow views and loads each item's picture on a background thread the first
 * time a row needs it. getView reads the shared pictures map to choose between a fetched bitmap
 * and the nopic2 placeholder, and calls fetch for an address not yet in the map. fetch posts its
 * result back through the list, so the map and the matching row change on the UI thread.
 */
package com.telratix.riflessometro.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telratix.riflessometro.R;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * News rows: title, description and the item's picture, fetched off the UI thread.
 */
public class NewsListAdapter extends ArrayAdapter<FeedMessage> {
	private final ListView listView;
	/** Fetched pictures by address; an address being fetched maps to null. */
	private final Map<String, Bitmap> pictures = new HashMap<String, Bitmap>();

	public NewsListAdapter(Context ctx, List<FeedMessage> messages, ListView listView) {
		super(ctx, R.layout.newsrow, messages);
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.newsrow, parent, false);
		FeedMessage m = getItem(position);
		((TextView) v.findViewById(R.id.titolo)).setText(m.title);
		((TextView) v.findViewById(R.id.descrizione)).setText(m.description);
		ImageView thumb = (ImageView) v.findViewById(R.id.thumb);
		// The tag lets the fetching thread find the row that still shows this picture.
		thumb.setTag(m.picture);
		// A bitmap is shown only once one has been stored; an address still loading, failed or
		// decoded to null maps to null and gets the placeholder.
		if (m.picture != null && pictures.get(m.picture) != null)
			thumb.setImageBitmap(pictures.get(m.picture));
		else {
			thumb.setImageResource(R.drawable.nopic2);
			// containsKey rather than get decides, so an address already in the map, even with
			// null, is not fetched a second time when its row is shown again.
			if (m.picture != null && !pictures.containsKey(m.picture))
				fetch(m.picture);
		}
		return v;
	}

	private void fetch(final String address) {
		// Marked before the thread starts, so getView calls made while it runs see the address as
		// taken.
		pictures.put(address, null);
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(address).openStream();
					final Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					listView.post(new Runnable() {
						public void run() {
							pictures.put(address, bmp);
							// Found by tag instead of by a kept view: a recycled row now showing
							// another item carries another tag and is left alone.
							ImageView thumb = (ImageView) listView.findViewWithTag(address);
							if (thumb != null && bmp != null)
								thumb.setImageBitmap(bmp);
						}
					});
				} catch (Exception e) {
					// On failure the address stays mapped to null, so its rows keep the
					// placeholder.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
