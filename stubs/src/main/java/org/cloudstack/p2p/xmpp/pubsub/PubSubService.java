/*
 * Stand-in for outside code (the cloudstack p2p library), written from its callers in this
 * program: service org.cloudstack.pubsub. Feeds go to users as
 * XMPP messages over the XMPP session open at the time, with the sender's peer id; feeds that
 * arrive go to the feed listeners.
 */
package org.cloudstack.p2p.xmpp.pubsub;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceIF;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.core.util.ListenerList;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.P2PService;
import org.cloudstack.p2p.P2PServiceIF;
import org.cloudstack.p2p.xmpp.SessionListenerIF;
import org.cloudstack.p2p.xmpp.XMPPChannel;
import org.cloudstack.rdf.repository.RDFUtilities;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class PubSubService implements ServiceIF {

	private static final Log log = LogFactory.getLog(PubSubService.class);

	private static final String FEED = "boxcloudFeed";
	private static final String FROM_JXTA_ID = "jxtaId";

	private final ListenerList listeners = new ListenerList();
	private FeedProvider provider;
	private volatile XMPPConnection connection;

	private final PacketListener incoming = new PacketListener() {
		public void processPacket(Packet packet) {
			Message m = (Message) packet;
			if (m.getProperty(FEED) == null || m.getBody() == null) {
				return;
			}
			for (Object l : listeners.getListeners()) {
				((FeedListener) l).processFeed((String) m.getProperty(FROM_JXTA_ID), m.getBody());
			}
		}
	};

	public PubSubService() {
		P2PServiceIF p2p = (P2PServiceIF) ServiceRepository.getInstance().getService("org.cloudstack.p2p");
		((XMPPChannel) p2p.getChannel(P2PService.XMPP_CHANNEL)).getSessionManager().addSessionListener(new SessionListenerIF() {
			public void sessionEstablished(XMPPConnection c) {
				c.addPacketListener(incoming, new PacketTypeFilter(Message.class));
				connection = c;
			}

			public void sessionClosed(String connectionId) {
				connection = null;
			}
		});
	}

	public void setFeedProvider(FeedProvider provider) {
		this.provider = provider;
	}

	/** Sends the feed of itemURI to the user toUserURI; false when there is no session or feed. */
	public boolean publish(String toUserURI, String itemURI) {
		XMPPConnection c = connection;
		String feed = provider == null ? null : provider.getFeed(itemURI);
		if (c == null || feed == null) {
			log.error("Cannot publish " + itemURI + " to " + toUserURI + (c == null ? ": no XMPP session" : ": no feed"));
			return false;
		}
		Message m = new Message(RDFUtilities.getUserId(toUserURI));
		m.setBody(feed);
		m.setProperty(FEED, Boolean.TRUE);
		m.setProperty(FROM_JXTA_ID, SettingsManager.getInstance().getJxtaId());
		c.sendPacket(m);
		return true;
	}

	public void addFeedListener(FeedListener listener) {
		listeners.add(listener);
	}

	public void removeFeedListener(FeedListener listener) {
		listeners.remove(listener);
	}
}
