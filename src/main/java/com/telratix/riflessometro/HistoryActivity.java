/*
 * Lists the sessions stored in RiflessiDataDB and opens the result screen for the one tapped.
 */
package com.telratix.riflessometro;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telratix.riflessometro.helper.RiflessiDataDB;
import com.telratix.riflessometro.helper.SessionsAdapter;

import java.util.List;

public class HistoryActivity extends ListActivity {

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter was built from getSessions, so each item is an asession; passing false as
		// the repeat flag hides ResultActivity's repeat button when reviewing past results.
		RiflessiDataDB.asession s = (RiflessiDataDB.asession)getListAdapter().getItem(position);
		ResultActivity.launch(this, s.sessionid, false);
		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		RiflessiDataDB db = new RiflessiDataDB(this);
		List<RiflessiDataDB.asession> sessioni = db.getSessions();
		this.setListAdapter(new SessionsAdapter(this, R.layout.list_item_history, sessioni));	
	}

}
