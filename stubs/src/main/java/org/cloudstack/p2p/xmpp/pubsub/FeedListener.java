/*
 * Stand-in for outside code (the cloudstack p2p library), written from its callers in this
 * program: receives the feeds peers publish to this user.
 */
package org.cloudstack.p2p.xmpp.pubsub;

public interface FeedListener {

	void processFeed(String fromJXTAId, String feed);
}
