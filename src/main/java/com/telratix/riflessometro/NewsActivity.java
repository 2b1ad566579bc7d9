/*
 * Loads an RSS feed in the background and shows its items as a list; tapping an item opens its
 * link in an outside viewer. onCreate starts a LongOperation, which shows a blocking progress
 * dialog and parses the feed off the UI thread. It then stores the result in messages and installs
 * a NewsListAdapter over it; the click handler reads that same list by position.
 */
package com.telratix.riflessometro;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telratix.riflessometro.helper.AndroidSaxFeedParser;
import com.telratix.riflessometro.helper.FeedMessage;
import com.telratix.riflessometro.helper.NewsListAdapter;

import java.util.List;

public class NewsActivity extends ListActivity {

  private List<FeedMessage> messages;
  static String feedUrl = "http://www.sicurauto.it/news/rss/";
  public ArrayAdapter<FeedMessage> adapter;
  private LongOperation task;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(R.layout.news);
    task = new LongOperation();
    task.execute();
 }
  @Override
    public void onDestroy() {
        // The dialog goes with its screen; a result that comes later finds it already dismissed.
        task.dialog.dismiss();
        super.onDestroy();
    }
  
  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    // Rows exist only after onPostExecute has set the adapter from messages, so position indexes
    // the same list.
    Intent showContent = new Intent(Intent.ACTION_VIEW, Uri.parse(messages.get(position).getLink().toExternalForm()));
    startActivity(showContent);
  }  
  
  /**
   * The dialog field is shared with onDestroy, which dismisses it.
   */
  private class LongOperation extends AsyncTask<Void, Void, List<FeedMessage>> {
	    ProgressDialog dialog;

		@Override
		protected List<FeedMessage> doInBackground(Void... params) {
		      List<FeedMessage> messages = null;
			try {
			      AndroidSaxFeedParser parser = new AndroidSaxFeedParser(feedUrl);
			        messages = parser.parse();
			    } catch (Throwable t) {
			      Log.e("News",t.getMessage(),t);
			    }
				return messages;
		}
		
	    @Override
	    protected void onPostExecute(List<FeedMessage> result) {
	    	if (result != null){
		    	  messages=result;
		    	  adapter = new NewsListAdapter(NewsActivity.this, messages, getListView());
		    	  setListAdapter(adapter);
		      }
	        // The dialog is dismissed on success and on failure alike.
	        dialog.dismiss();
	    }

	    @Override
	    protected void onPreExecute() {
	        if (dialog != null) {
	            dialog.dismiss();
	            dialog = null;
	        }
	        dialog = new ProgressDialog(NewsActivity.this);
	        dialog.setMessage("Caricamento in corso...");
	        dialog.setIndeterminate(true);
	        // Not cancelable, so Back cannot close the dialog while the feed loads.
	        dialog.setCancelable(false);
	        dialog.show();
	    }

	 
	}
}
