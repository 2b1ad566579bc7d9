/*
 * Parses the RSS feed at feedUrl into FeedMessage objects, in document order. An android.sax
 * element tree for rss/channel/item carries the listeners: the item's start listener creates a
 * fresh message, the title, description, link and enclosure listeners fill it, and the item's end
 * listener appends it to the list. One call to parse opens the connection, parses the whole stream
 * and returns the list, blocking for the full download.
 */
package com.telratix.riflessometro.helper;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads an RSS 2.0 feed into its items.
 */
public class AndroidSaxFeedParser {
	private final String feedUrl;

	public AndroidSaxFeedParser(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	public List<FeedMessage> parse() throws Exception {
		final List<FeedMessage> messages = new ArrayList<FeedMessage>();
		// A one-slot array lets the anonymous listeners, which can only capture final locals,
		// share and replace the item being built.
		final FeedMessage[] current = new FeedMessage[1];
		RootElement root = new RootElement("rss");
		Element item = root.getChild("channel").getChild("item");
		item.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				current[0] = new FeedMessage();
			}
		});
		item.setEndElementListener(new EndElementListener() {
			public void end() {
				messages.add(current[0]);
			}
		});
		item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current[0].title = body;
			}
		});
		item.getChild("description").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current[0].description = body;
			}
		});
		// setLink trims the text and turns a malformed address into a RuntimeException, which
		// stops the whole parse.
		item.getChild("link").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current[0].setLink(body);
			}
		});
		// The picture comes from the enclosure's url attribute, read when the tag opens; an item
		// without an enclosure keeps picture null.
		item.getChild("enclosure").setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				current[0].picture = attributes.getValue("url");
			}
		});
		// android.sax matches elements by their local names, which a namespace-aware parser gives.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(root.getContentHandler());
		// The stream is closed in the finally even when parsing throws; the exception then reaches
		// the caller and no list is returned.
		InputStream in = new URL(feedUrl).openStream();
		try {
			reader.parse(new InputSource(in));
		} finally {
			in.close();
		}
		return messages;
	}
}
