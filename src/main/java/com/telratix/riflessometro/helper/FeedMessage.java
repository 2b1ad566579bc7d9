package com.telratix.riflessometro.helper;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * One item of the news feed.
 */
public class FeedMessage {
	public String title;
	public String description;
	/** The address of the item's picture (its enclosure), or null. */
	public String picture;
	private URL link;

	public URL getLink() {
		return link;
	}

	public void setLink(String link) {
		try {
			this.link = new URL(link.trim());
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}
}
