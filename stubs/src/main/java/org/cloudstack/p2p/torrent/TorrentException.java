/*
 * Stand-in for outside code (the cloudstack p2p torrent library), written from its callers in
 * this program: a torrent that cannot be read or made.
 */
package org.cloudstack.p2p.torrent;

public class TorrentException extends Exception {

	private static final long serialVersionUID = 1L;

	public TorrentException(String message, Throwable cause) {
		super(message, cause);
	}
}
