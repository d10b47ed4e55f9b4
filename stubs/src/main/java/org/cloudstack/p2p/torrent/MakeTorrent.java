/*
 * Stand-in for outside code (the cloudstack p2p torrent library), written from its callers in
 * this program: makes the torrent of a file and writes it to the
 * parameter "target", else to <dir>/<name>.torrent beside the file.
 */
package org.cloudstack.p2p.torrent;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MakeTorrent {

	private static final Log log = LogFactory.getLog(MakeTorrent.class);

	private Torrent torrent;

	/** On failure the error is logged and getTorrent() gives null. */
	public MakeTorrent(String path, URL announce, Map parameters) {
		File file = new File(path);
		try {
			torrent = new Torrent(com.turn.ttorrent.common.Torrent.create(file,
					com.turn.ttorrent.common.Torrent.DEFAULT_PIECE_LENGTH,
					Collections.singletonList(Collections.singletonList(announce.toURI())), "BoxCloud"));
			Object target = parameters.get("target");
			torrent.serialiseToBEncodedFile(target != null ? new File(target.toString())
					: new File(file.getParentFile(), file.getName() + ".torrent"));
		} catch (Exception e) {
			log.error("Cannot make the torrent of " + path, e);
		}
	}

	public Torrent getTorrent() {
		return torrent;
	}
}
