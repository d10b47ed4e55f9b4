/*
 * Builds the feed for one item as a JDOM document, with the current UID as the channel link and
 * itemURI as the enclosure.
 */
package com.torsanex.boxcloud.feeds;

import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.xmpp.pubsub.FeedProvider;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * The feed that announces a shared file to its recipient:
 * &lt;rss&gt;&lt;channel&gt;&lt;link&gt;sharer UID&lt;/link&gt;&lt;/channel&gt;&lt;item&gt;&lt;enclosure&gt;file URI&lt;/enclosure&gt;&lt;/item&gt;&lt;/rss&gt;
 */
public class RSSFeedProvider implements FeedProvider {

	public String getFeed(String itemURI) {
		Element rss = new Element("rss");
		// The UID is read at every call, so the feed follows the current settings.
		rss.addContent(new Element("channel").addContent(new Element("link").setText(SettingsManager.getInstance().getUID())));
		rss.addContent(new Element("item").addContent(new Element("enclosure").setText(itemURI)));
		return new XMLOutputter().outputString(new Document(rss));
	}
}
