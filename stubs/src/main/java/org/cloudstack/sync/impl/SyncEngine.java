/*
 * Stand-in for outside code (the cloudstack sync library), written from its callers in this
 * program: service org.cloudstack.sync. It keeps the items of each feed URI with their sync
 * version ("updates") and deleted flag, saved to <rootDir>/sync-feeds.ser, serves a feed as
 * <rss><channel id="feedURI"><item><title/><description/><content/><sx:sync id="itemURI"
 * updates="n" deleted="false|true" by=".."/></item>...</channel></rss>, and merges remote feeds
 * into it, the item with more updates winning.
 */
package org.cloudstack.sync.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.util.LinkedHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceIF;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.sync.utils.SyncConstants;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class SyncEngine implements ServiceIF {

	private static final Log log = LogFactory.getLog(SyncEngine.class);

	private static final String FEEDS = "sync-feeds.ser";

	static class Item implements Serializable {
		private static final long serialVersionUID = 1L;
		String id, title, description, content, by;
		int updates;
		boolean deleted;
	}

	/** feed URI -> item URI -> item */
	private LinkedHashMap<String, LinkedHashMap<String, Item>> feeds;

	/**
	 * Adds updates to the version of the item in the feed (a new item starts at updates) and
	 * gives it this title, description, content, author and deleted flag.
	 */
	public synchronized void updateItem(String feedURI, String itemURI, String title, String description,
			String content, String by, int updates, boolean deleted) {
		Item item = feed(feedURI).get(itemURI);
		if (item == null) {
			item = new Item();
			item.id = itemURI;
			feed(feedURI).put(itemURI, item);
		}
		item.title = title;
		item.description = description;
		item.content = content;
		item.by = by;
		item.deleted = deleted;
		item.updates += updates;
		save();
	}

	/** The feed of feedURI; an empty channel when it has no items. */
	public synchronized String getFeed(String feedURI) {
		Element rss = rss();
		rss.addContent(channel(feedURI));
		return new XMLOutputter().outputString(new Document(rss));
	}

	/**
	 * Stores the items of a remote feed that are new here or have more updates than the ones
	 * here, and returns the feed of each of its channels as it is now.
	 */
	public synchronized String merge(String remoteFeed, String hostId) throws IOException {
		Element rss = rss();
		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			for (Object c : builder.build(new StringReader(remoteFeed)).getRootElement().getChildren("channel")) {
				Element channel = (Element) c;
				String feedURI = channel.getAttributeValue("id", "");
				for (Object i : channel.getChildren("item")) {
					Element e = (Element) i;
					Element sync = e.getChild("sync", SyncConstants.NAMESPACE_SX);
					Item remote = new Item();
					remote.id = sync.getAttributeValue("id");
					remote.updates = Integer.parseInt(sync.getAttributeValue("updates", "1"));
					remote.deleted = Boolean.parseBoolean(sync.getAttributeValue("deleted"));
					remote.by = sync.getAttributeValue("by");
					remote.title = e.getChildText("title");
					remote.description = e.getChildText("description");
					remote.content = e.getChildText("content");
					Item local = feed(feedURI).get(remote.id);
					if (local == null || remote.updates > local.updates) {
						feed(feedURI).put(remote.id, remote);
					}
				}
				rss.addContent(channel(feedURI));
			}
		} catch (org.jdom.JDOMException e) {
			throw new IOException("Not a sync feed (merging for " + hostId + ")", e);
		}
		save();
		return new XMLOutputter().outputString(new Document(rss));
	}

	private static Element rss() {
		Element rss = new Element("rss");
		rss.setAttribute("version", "2.0");
		rss.addNamespaceDeclaration(SyncConstants.NAMESPACE_SX);
		return rss;
	}

	private Element channel(String feedURI) {
		Element channel = new Element("channel");
		channel.setAttribute("id", feedURI);
		for (Item item : feed(feedURI).values()) {
			Element e = new Element("item");
			e.addContent(new Element("title").setText(item.title));
			e.addContent(new Element("description").setText(item.description));
			e.addContent(new Element("content").setText(item.content));
			Element sync = new Element("sync", SyncConstants.NAMESPACE_SX);
			sync.setAttribute("id", item.id);
			sync.setAttribute("updates", String.valueOf(item.updates));
			sync.setAttribute("deleted", String.valueOf(item.deleted));
			if (item.by != null) {
				sync.setAttribute("by", item.by);
			}
			e.addContent(sync);
			channel.addContent(e);
		}
		return channel;
	}

	@SuppressWarnings("unchecked")
	private LinkedHashMap<String, Item> feed(String feedURI) {
		if (feeds == null) {
			feeds = new LinkedHashMap<String, LinkedHashMap<String, Item>>();
			File file = new File(SettingsManager.getInstance().getRootDir(), FEEDS);
			if (file.exists()) {
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
					feeds = (LinkedHashMap<String, LinkedHashMap<String, Item>>) in.readObject();
				} catch (IOException | ClassNotFoundException e) {
					log.error("Cannot read the sync feeds; starting empty", e);
				}
			}
		}
		LinkedHashMap<String, Item> feed = feeds.get(feedURI);
		if (feed == null) {
			feed = new LinkedHashMap<String, Item>();
			feeds.put(feedURI, feed);
		}
		return feed;
	}

	private void save() {
		File file = new File(SettingsManager.getInstance().getRootDir(), FEEDS);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(feeds);
		} catch (IOException e) {
			log.error("Cannot save the sync feeds", e);
		}
	}
}
