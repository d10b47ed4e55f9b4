/*
 * Stand-in for outside code (the cloudstack p2p library), written from its callers in this
 * program: told how the connection to the network goes.
 */
package org.cloudstack.p2p;

public interface ConnectionListener {

	void connecting();

	void connectionEstablished();

	void connectionClosed();
}
