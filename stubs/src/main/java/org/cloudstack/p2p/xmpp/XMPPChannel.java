/*
 * Stand-in for outside code (the cloudstack p2p library), written from its callers in this
 * program: the XMPP channel of the network.
 */
package org.cloudstack.p2p.xmpp;

public class XMPPChannel {

	private final SessionManager sessionManager = new SessionManager();

	public SessionManager getSessionManager() {
		return sessionManager;
	}
}
