/*
 * Stand-in for outside code (the cloudstack p2p library), written from its callers in this
 * program: service org.cloudstack.p2p. Signing in registers this
 * client (user id, torrent port) with the stand-in directory, which gives it its peer id, and
 * reads the rendezvous list; the XMPP channel then reaches the XMPP server. As a network join does,
 * the listeners hear that the connection is established later, JOIN_DELAY ms after signIn returns,
 * on a thread of their own, and only when no sign-out or new sign-in came in between. createProfile reads
 * where those servers are: <profile><directory url=".."/><xmpp host=".." port=".." domain=".."/></profile>.
 */
package org.cloudstack.p2p;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceIF;
import org.cloudstack.core.service.ServiceLifeCycleIF;
import org.cloudstack.core.util.ListenerList;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.torrent.TorrentChannel;
import org.cloudstack.p2p.xmpp.XMPPChannel;
import org.cloudstack.webservices.WebService;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class P2PService implements P2PServiceIF, ServiceIF, ServiceLifeCycleIF {

	private static final Log log = LogFactory.getLog(P2PService.class);

	public static final String XMPP_CHANNEL = "org.cloudstack.p2p.xmpp";
	private static final String TORRENT_CHANNEL = "org.cloudstack.p2p.torrent";

	private static String directoryURL;
	private static String xmppHost;
	private static int xmppPort;
	private static String xmppDomain;

	private final Map<String, Object> channels = new HashMap<String, Object>();
	private final ListenerList listeners = new ListenerList();
	private final RendezvousService rendezvous = new RendezvousService();
	private volatile ConnectionState status = ConnectionState.OFFLINE;

	private static final long JOIN_DELAY = 3000;
	private final Timer join = new Timer("Network join", true);
	private TimerTask joined;

	public static void createProfile(InputStream in) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			directoryURL = ((Element) doc.getElementsByTagName("directory").item(0)).getAttribute("url");
			Element xmpp = (Element) doc.getElementsByTagName("xmpp").item(0);
			xmppHost = xmpp.getAttribute("host");
			xmppPort = Integer.parseInt(xmpp.getAttribute("port"));
			xmppDomain = xmpp.getAttribute("domain");
			in.close();
		} catch (Exception e) {
			throw new IllegalArgumentException("Not a profile", e);
		}
	}

	public static String getDirectoryURL() { return directoryURL; }
	public static String getXmppHost() { return xmppHost; }
	public static int getXmppPort() { return xmppPort; }
	public static String getXmppDomain() { return xmppDomain; }

	public void init() {
	}

	public boolean isStarted() {
		return true;
	}

	public void shutdown() {
		if (status != ConnectionState.OFFLINE) {
			signOut();
		}
		join.cancel();
		TorrentChannel torrent = (TorrentChannel) channels.get(TORRENT_CHANNEL);
		if (torrent != null) {
			torrent.close();
		}
	}

	public synchronized void loadChannels() {
		if (channels.isEmpty()) {
			channels.put(XMPP_CHANNEL, new XMPPChannel());
			channels.put(TORRENT_CHANNEL, new TorrentChannel());
		}
	}

	public Object getChannel(String name) {
		loadChannels();
		return channels.get(name);
	}

	public synchronized void signIn() {
		if (joined != null) {
			joined.cancel();
		}
		status = ConnectionState.CONNECTING;
		for (Object l : listeners.getListeners()) {
			((ConnectionListener) l).connecting();
		}
		SettingsManager sm = SettingsManager.getInstance();
		try {
			Properties me = WebService.call(directoryURL + "/register", "userId", sm.getUserId(),
					"torrentPort", String.valueOf(((TorrentChannel) getChannel(TORRENT_CHANNEL)).getPort()));
			if (me == null) {
				throw new IllegalStateException("The directory refused " + sm.getUserId());
			}
			sm.setJxtaId(me.getProperty("jxtaId"));
			List<String> rdv = new ArrayList<String>();
			BufferedReader in = new BufferedReader(new InputStreamReader(new URL(sm.getRendezvousURL()).openStream(), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				if (line.trim().length() > 0) {
					rdv.add(line.trim());
				}
			}
			in.close();
			rendezvous.setConnected(rdv);
		} catch (Exception e) {
			log.error("Sign-in to the network failed", e);
			setOffline();
			return;
		}
		status = ConnectionState.ONLINE;
		log.info("Signed in to the network as " + sm.getJxtaId());
		joined = new TimerTask() {
			public void run() {
				for (Object l : listeners.getListeners()) {
					((ConnectionListener) l).connectionEstablished();
				}
			}
		};
		join.schedule(joined, JOIN_DELAY);
	}

	public synchronized void signOut() {
		try {
			WebService.call(directoryURL + "/unregister", "userId", SettingsManager.getInstance().getUserId());
		} catch (Exception e) {
			log.error("Sign-out from the directory failed", e);
		}
		setOffline();
	}

	private void setOffline() {
		if (joined != null) {
			joined.cancel();
		}
		status = ConnectionState.OFFLINE;
		rendezvous.setConnected(new ArrayList<String>());
		for (Object l : listeners.getListeners()) {
			((ConnectionListener) l).connectionClosed();
		}
	}

	public ConnectionState getStatus() {
		return status;
	}

	public RendezvousService getRendezvousService() {
		return rendezvous;
	}

	public void addConnectionListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	public void removeConnectionListener(ConnectionListener listener) {
		listeners.remove(listener);
	}
}
