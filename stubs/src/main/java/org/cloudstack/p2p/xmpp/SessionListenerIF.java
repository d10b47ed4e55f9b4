/*
 * Stand-in for outside code (the cloudstack p2p library), written from its callers in this
 * program: told when an XMPP session opens or closes.
 */
package org.cloudstack.p2p.xmpp;

import org.jivesoftware.smack.XMPPConnection;

public interface SessionListenerIF {

	void sessionEstablished(XMPPConnection connection);

	void sessionClosed(String connectionId);
}
