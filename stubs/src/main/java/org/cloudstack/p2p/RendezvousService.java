/*
 * Stand-in for outside code (the cloudstack p2p library), written from its callers in this
 * program: the rendezvous peers this client is connected to.
 */
package org.cloudstack.p2p;

import java.util.Enumeration;
import java.util.Vector;

public class RendezvousService {

	private final Vector<String> connected = new Vector<String>();

	/** The peer ids of the connected rendezvous. */
	public Enumeration getConnectedRendezVous() {
		return new Vector<String>(connected).elements();
	}

	void setConnected(java.util.List<String> peerIds) {
		connected.clear();
		connected.addAll(peerIds);
	}
}
