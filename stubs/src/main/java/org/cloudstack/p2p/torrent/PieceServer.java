/*
 * Stand-in for outside code (the cloudstack p2p torrent library), written from its callers in
 * this program: reads the pieces of a torrent's file from a folder.
 */
package org.cloudstack.p2p.torrent;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PieceServer {

	private final Torrent torrent;
	private final File file;

	public PieceServer(Torrent torrent, String dir) {
		this.torrent = torrent;
		this.file = new File(dir, new String(torrent.getName(), java.nio.charset.StandardCharsets.UTF_8));
	}

	public byte[] getPieceData(int n) throws IOException {
		if (n < 0 || n >= torrent.getPieceCount()) {
			throw new IOException("No piece " + n + " in " + torrent);
		}
		byte[] data = new byte[torrent.getPieceLength(n)];
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.seek((long) n * torrent.getPieceLength());
			in.readFully(data);
		} finally {
			in.close();
		}
		return data;
	}
}
