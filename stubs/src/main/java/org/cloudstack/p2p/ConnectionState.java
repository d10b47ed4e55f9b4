/*
 * Stand-in for outside code (the cloudstack p2p library), written from its callers in this
 * program: the state of the connection to the network.
 */
package org.cloudstack.p2p;

public enum ConnectionState {
	OFFLINE, CONNECTING, ONLINE
}
