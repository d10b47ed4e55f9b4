/*
 * Stand-in for outside code (the cloudstack p2p library), written from its callers in this
 * program: opens XMPP sessions: a Smack login to the XMPP server
 * of the profile with the signed-in user's account, known by the connection id it was opened for.
 */
package org.cloudstack.p2p.xmpp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.util.ListenerList;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.P2PService;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class SessionManager {

	private static final Log log = LogFactory.getLog(SessionManager.class);

	private static final String RESOURCE = "BoxCloud";

	private final ListenerList listeners = new ListenerList();

	/** A connection whose id is the one the session was opened for. */
	static class Session extends XMPPConnection {
		private String id;

		Session(String id) throws XMPPException {
			super(P2PService.getXmppHost(), P2PService.getXmppPort(), P2PService.getXmppDomain());
			this.id = id;
		}

		@Override
		public String getConnectionID() {
			return id;
		}
	}

	/**
	 * Logs in to the XMPP server as the signed-in user and tells the session listeners; null when
	 * the login fails. jxtauri names the peer the session is for, url becomes its connection id.
	 */
	public XMPPConnection openSession(String jxtauri, final String url) {
		SettingsManager sm = SettingsManager.getInstance();
		final Session session;
		try {
			session = new Session(url);
			session.login(sm.getUserId().substring(0, sm.getUserId().indexOf('@')), sm.getPassword(), RESOURCE);
		} catch (XMPPException e) {
			log.error("XMPP session for " + jxtauri + " failed", e);
			return null;
		}
		session.addConnectionListener(new ConnectionListener() {
			public void connectionClosed() {
				fireClosed(url);
			}

			public void connectionClosedOnError(Exception e) {
				fireClosed(url);
			}
		});
		for (Object l : listeners.getListeners()) {
			((SessionListenerIF) l).sessionEstablished(session);
		}
		return session;
	}

	private void fireClosed(String id) {
		for (Object l : listeners.getListeners()) {
			((SessionListenerIF) l).sessionClosed(id);
		}
	}

	public void addSessionListener(SessionListenerIF listener) {
		listeners.add(listener);
	}

	public void removeSessionListener(SessionListenerIF listener) {
		listeners.remove(listener);
	}
}
