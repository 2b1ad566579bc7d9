/*
 * Fills one history row per stored session from the layout given to the constructor, reusing a
 * recycled view when the list offers one.
 */
package com.telratix.riflessometro.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telratix.riflessometro.R;

import java.text.DateFormat;
import java.util.List;

/**
 * History rows: each session's average and date.
 */
public class SessionsAdapter extends ArrayAdapter<RiflessiDataDB.asession> {
	private final int layout;

	public SessionsAdapter(Context ctx, int layout, List<RiflessiDataDB.asession> sessions) {
		super(ctx, layout, sessions);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layout, parent, false);
		// The average prints as, e.g., "220 ms" and the date in the default locale's date-and-time
		// format.
		RiflessiDataDB.asession s = getItem(position);
		((TextView) v.findViewById(R.id.tempomedio)).setText(String.format("%d ms", s.average));
		((TextView) v.findViewById(R.id.data)).setText(DateFormat.getDateTimeInstance().format(s.date));
		return v;
	}
}
