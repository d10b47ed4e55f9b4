/*
 * Stand-in for outside code (the cloudstack p2p torrent library), written from its callers in
 * this program: the job that pulls a torrent's pieces from a peer's
 * transfer channel, found through the directory (the url line, then one piece number a line, then -1), checks each piece's
 * SHA-1 and writes the file into the download directory. Listeners get "progress" (pieces done)
 * and a final "done" or "failed".
 */
package org.cloudstack.p2p.torrent;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.p2p.P2PService;
import org.cloudstack.webservices.WebService;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class PieceDownloader extends Job {

	private static final Log log = LogFactory.getLog(PieceDownloader.class);

	private final Torrent torrent;
	private final String toJxtaId;
	private final String url;
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	PieceDownloader(Torrent torrent, String fromId, String toJxtaId, String url) {
		super("Downloading " + (torrent == null ? url : torrent.toString()) + " for " + fromId);
		this.torrent = torrent;
		this.toJxtaId = toJxtaId;
		this.url = url;
	}

	public void addListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	/** The file being written, or written. */
	private File getFile() {
		return new File(DownloadManager.getDownloadDirectory(), new String(torrent.getName(), StandardCharsets.UTF_8));
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		File part = null;
		try {
			if (torrent == null) {
				throw new IOException("No torrent for " + url);
			}
			Properties peer = WebService.call(P2PService.getDirectoryURL() + "/user", "jxtaId", toJxtaId);
			if (peer == null || peer.getProperty("torrentPort") == null) {
				throw new IOException("The directory knows no transfer channel of " + toJxtaId);
			}
			part = new File(getFile().getPath() + ".part");
			Socket socket = new Socket(new URL(peer.getProperty("url")).getHost(), Integer.parseInt(peer.getProperty("torrentPort")));
			try {
				Writer requests = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				DataInputStream in = new DataInputStream(socket.getInputStream());
				OutputStream out = new FileOutputStream(part);
				try {
					requests.write(url + "\n");
					for (int n = 0; n < torrent.getPieceCount(); n++) {
						requests.write(n + "\n");
						requests.flush();
						byte[] piece = new byte[torrent.getPieceLength(n)];
						in.readFully(piece);
						if (!Arrays.equals(MessageDigest.getInstance("SHA-1").digest(piece), torrent.getPieceHash(n))) {
							throw new IOException("Piece " + n + " of " + torrent + " does not match its hash");
						}
						out.write(piece);
						listeners.firePropertyChange("progress", n, n + 1);
					}
					requests.write("-1\n");
					requests.flush();
				} finally {
					out.close();
				}
			} finally {
				socket.close();
			}
			File file = getFile();
			file.delete();
			if (!part.renameTo(file)) {
				throw new IOException("Cannot write " + file);
			}
			listeners.firePropertyChange("done", null, file.getPath());
			return Status.OK_STATUS;
		} catch (Exception e) {
			log.error("Download of " + url + " failed", e);
			if (part != null) {
				part.delete();
			}
			listeners.firePropertyChange("failed", null, e.toString());
			return Status.OK_STATUS;
		}
	}
}
