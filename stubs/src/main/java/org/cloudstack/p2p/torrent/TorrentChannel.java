/*
 * Stand-in for outside code (the cloudstack p2p torrent library), written from its callers in
 * this program: the transfer channel, a server socket on this
 * client's torrent port; each connection is served by a new provider of the class set here, made
 * through its (String, Socket) constructor and scheduled.
 */
package org.cloudstack.p2p.torrent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.util.SettingsManager;

public class TorrentChannel {

	private static final Log log = LogFactory.getLog(TorrentChannel.class);

	private volatile Class<? extends TorrentTransferProvider> providerClass;
	private ServerSocket server;

	/** Listens on the settings' torrent port; connections wait for a provider class. */
	public TorrentChannel() {
		try {
			server = new ServerSocket(SettingsManager.getInstance().getTorrentPort(), 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			log.error("The torrent channel cannot listen", e);
			return;
		}
		final ServerSocket listening = server;
		Thread accept = new Thread(new Runnable() {
			public void run() {
				accept(listening);
			}
		}, "Torrent channel");
		accept.setDaemon(true);
		accept.start();
		log.info("Torrent channel listening on port " + getPort());
	}

	/** Serves each connection from now on with a new provider of this one's class. */
	public void setTorrentTransferProvider(TorrentTransferProvider provider) {
		providerClass = provider.getClass();
	}

	private void accept(ServerSocket server) {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				if (providerClass == null) {
					socket.close();
					continue;
				}
				providerClass.getConstructor(String.class, Socket.class).newInstance("Torrent transfer", socket).schedule();
			} catch (IOException e) {
				if (!server.isClosed()) {
					log.error(e);
				}
			} catch (ReflectiveOperationException e) {
				log.error("Cannot make a transfer provider", e);
			}
		}
	}

	/** The port it listens on, -1 before it listens. */
	public int getPort() {
		return server == null ? -1 : server.getLocalPort();
	}

	public synchronized void close() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
			log.error(e);
		}
		server = null;
	}
}
