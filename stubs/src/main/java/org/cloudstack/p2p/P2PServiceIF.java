/*
 * Stand-in for outside code (the cloudstack p2p library), written from its callers in this
 * program: the peer-to-peer network.
 */
package org.cloudstack.p2p;

public interface P2PServiceIF {

	/** Makes the channels: "org.cloudstack.p2p.xmpp" and "org.cloudstack.p2p.torrent". */
	void loadChannels();

	Object getChannel(String name);

	void signIn();

	void signOut();

	ConnectionState getStatus();

	RendezvousService getRendezvousService();

	void addConnectionListener(ConnectionListener listener);

	void removeConnectionListener(ConnectionListener listener);
}
