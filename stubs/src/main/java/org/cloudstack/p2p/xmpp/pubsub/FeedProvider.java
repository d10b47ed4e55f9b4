/*
 * Stand-in for outside code (the cloudstack p2p library), written from its callers in this
 * program: makes the feed that announces an item.
 */
package org.cloudstack.p2p.xmpp.pubsub;

public interface FeedProvider {

	String getFeed(String itemURI);
}
