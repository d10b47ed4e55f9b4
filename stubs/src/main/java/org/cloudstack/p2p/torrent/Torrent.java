/*
 * Stand-in for outside code (the cloudstack p2p torrent library), written from its callers in
 * this program: the metainfo of one file (name, length, piece length,
 * piece SHA-1 hashes), bencoded by com.turn:ttorrent-core.
 */
package org.cloudstack.p2p.torrent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

import com.turn.ttorrent.bcodec.BDecoder;
import com.turn.ttorrent.bcodec.BEValue;

public class Torrent {

	private final com.turn.ttorrent.common.Torrent metainfo;
	private final int pieceLength;
	private final byte[] pieceHashes;
	private final long length;

	Torrent(com.turn.ttorrent.common.Torrent metainfo) throws IOException {
		this.metainfo = metainfo;
		Map<String, BEValue> info = BDecoder.bdecode(ByteBuffer.wrap(metainfo.getEncoded())).getMap().get("info").getMap();
		pieceLength = info.get("piece length").getInt();
		pieceHashes = info.get("pieces").getBytes();
		length = info.get("length").getLong();
	}

	/** The file's name, UTF-8. */
	public byte[] getName() {
		return metainfo.getName().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	public int getPieceLength() {
		return pieceLength;
	}

	public int getPieceCount() {
		return pieceHashes.length / 20;
	}

	/** The length of piece n; the last one may be shorter. */
	public int getPieceLength(int n) {
		return (int) Math.min(pieceLength, length - (long) n * pieceLength);
	}

	/** The SHA-1 hash of piece n. */
	public byte[] getPieceHash(int n) {
		byte[] hash = new byte[20];
		System.arraycopy(pieceHashes, n * 20, hash, 0, 20);
		return hash;
	}

	public void serialiseToBEncodedFile(File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			metainfo.save(out);
		} finally {
			out.close();
		}
	}

	@Override
	public String toString() {
		return metainfo.getName() + " (" + length + " bytes, " + getPieceCount() + " pieces)";
	}
}
