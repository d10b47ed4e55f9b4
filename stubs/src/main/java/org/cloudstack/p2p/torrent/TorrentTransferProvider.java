/*
 * Stand-in for outside code (the cloudstack p2p torrent library), written from its callers in
 * this program: the job that serves one connection of the transfer
 * channel; subclasses read the requests from socket.
 */
package org.cloudstack.p2p.torrent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;

public abstract class TorrentTransferProvider extends Job {

	protected Socket socket;

	public TorrentTransferProvider(String name) {
		super(name);
	}

	/** Copies the stream to the socket. */
	protected void uploadFile(IProgressMonitor monitor, InputStream in) throws IOException {
		OutputStream out = socket.getOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
			monitor.worked(n);
		}
		out.flush();
	}
}
