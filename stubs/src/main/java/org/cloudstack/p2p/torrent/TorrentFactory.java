/*
 * Stand-in for outside code (the cloudstack p2p torrent library), written from its callers in
 * this program: reads a bencoded .torrent.
 */
package org.cloudstack.p2p.torrent;

import java.io.InputStream;

public class TorrentFactory {

	public static Torrent deserialiseFromBEncodedInputStream(InputStream in) throws TorrentException {
		try {
			return new Torrent(new com.turn.ttorrent.common.Torrent(in.readAllBytes(), false));
		} catch (Exception e) {
			throw new TorrentException("Not a torrent", e);
		}
	}
}
