/*
 * Connects presence events, publish-subscribe feeds and torrent transfer into one service. init
 * registers a connection listener that schedules the shared UserSyncJob when a connection is
 * established and cancels it when the connection closes. It also subscribes this object to feeds
 * and installs the BoxCloud transfer provider on the torrent channel; shutdown removes the
 * registrations and cancels the job. Each feed received names a source link and an enclosure, and
 * processFeed fetches the matching torrent over HTTP, stores it in the download directory and
 * hands it to the download manager.
 */
package com.torsanex.boxcloud.sync;

import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.presence.PresenceManager;
import com.torsanex.boxcloud.torrent.BoxCloudTorrentTransferProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceIF;
import org.cloudstack.core.service.ServiceLifeCycleIF;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.p2p.ConnectionListener;
import org.cloudstack.p2p.P2PServiceIF;
import org.cloudstack.p2p.torrent.DownloadManager;
import org.cloudstack.p2p.torrent.PieceDownloader;
import org.cloudstack.p2p.torrent.Torrent;
import org.cloudstack.p2p.torrent.TorrentChannel;
import org.cloudstack.p2p.torrent.TorrentException;
import org.cloudstack.p2p.torrent.TorrentFactory;
import org.cloudstack.p2p.xmpp.pubsub.FeedListener;
import org.cloudstack.p2p.xmpp.pubsub.PubSubService;
import org.cloudstack.rdf.Person;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class SyncManager implements ServiceIF, ServiceLifeCycleIF, FeedListener {

	private static Log log = LogFactory.getLog(SyncManager.class);
	
	public final static String SERVICEID = "com.torsanex.boxcloud.sync";

	/**
	 * Set only at the end of init and cleared by shutdown; init checks it to return early when
	 * called a second time.
	 */
	private boolean started = false;
	private PubSubService pubsub = null;
	private P2PServiceIF p2pNetwork = null;
	private PresenceManager presenceManager = null;
	private TorrentChannel tn = null;
	ConnectionListener cl = null;
	/**
	 * Built at construction, whichever constructor runs, so every SyncManager owns its own
	 * UserSyncJob, which resolves its services from the ServiceRepository at that moment.
	 */
	UserSyncJob userSync = new UserSyncJob("Sync users");

	
	/**
	 * The torrent channel is obtained from the P2P service, so that service must already be
	 * registered when this runs.
	 */
	public SyncManager() {
		ServiceRepository sr = ServiceRepository.getInstance();
		pubsub = (PubSubService) sr.getService( "org.cloudstack.pubsub" );
		p2pNetwork = (P2PServiceIF) sr.getService( "org.cloudstack.p2p" );
		tn = (TorrentChannel) p2pNetwork.getChannel( "org.cloudstack.p2p.torrent" );
		presenceManager = (PresenceManager)ServiceRepository.getInstance().getService( "com.torsanex.boxcloud.presence");
	}

	public SyncManager(PubSubService pubsub, P2PServiceIF p2pNetwork, TorrentChannel tn) {
		this.pubsub = pubsub;
		this.p2pNetwork = p2pNetwork;
		this.tn = tn;			
	}

	public SyncManager(PubSubService pubsub) {
	    this.pubsub= pubsub;	
	}
	
	@Override
	public synchronized void init() {
		if (this.isStarted()) {
			log.info("SyncManager already running");
			return;
		}

		log.info("SyncManager starting...");		

		final SyncManager me = this;
		this.cl = new ConnectionListener() {			
			@Override
			public void connecting() {
				// ignore
			}
			
			@Override
			public void connectionEstablished() {
				me.userSync.schedule();
			}
			
			@Override
			public void connectionClosed() {
				me.userSync.cancel();				
			}
		};
		this.presenceManager.addConnectionListener(this.cl);
		
		this.pubsub.addFeedListener(this);
		
		this.tn.setTorrentTransferProvider(new BoxCloudTorrentTransferProvider());
		
		this.started = true;

		log.info("SyncManager started");
	}

	@Override
	public synchronized void shutdown() {
		log.info("Shutting down com.torsanex.boxcloud.sync service");
		this.pubsub.removeFeedListener(this);
		this.presenceManager.removeConnectionListener(this.cl);
		this.userSync.cancel();
		this.started = false;
		log.info("Exiting shutdown()");
	}
	
	@Override
	public boolean isStarted() {
		return this.started;
	}

	@Override
	public void processFeed(String fromJXTAId, String feed) {
		log.info("Received feed: " + feed);
		
		ContactsManager contactsManager = (ContactsManager)ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
		Person p = contactsManager.getMe();
		log.info("me uri: " + p.getURI());
		
		// Parse the feed
		SAXBuilder builder = new SAXBuilder();
		// The feed comes from a remote peer: do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			Document doc = builder.build(new StringReader(feed));
			// The feed must contain channel/link and item/enclosure; if one is missing, getChild
			// returns null and the resulting NullPointerException is not caught by the handlers
			// below.
			Element root = doc.getRootElement();
			Element from = root.getChild("channel").getChild("link");
			String fromURI = from.getText();
			
			log.info("Source URI = " + fromURI);
			
			Element encl = root.getChild("item").getChild("enclosure");
			String enclURL = encl.getText();
			// replaceAll rewrites every occurrence of the literal pattern, so an enclosure ending
			// in /file/42 becomes /torrent/42.
			String torrentURL = enclURL.replaceAll( "/file", "/torrent");
			log.info("Torrent URL:  " + torrentURL);
			
			HttpClient client = new HttpClient();
			GetMethod get = new GetMethod(torrentURL);
			int statusCode;
			Torrent torrent = null;
			
			// Only TorrentException is handled here; an IOException from the request or from
			// torrentFileFor reaches the outer catch, and the finally block releases the
			// connection in every case.
			try {
				statusCode = client.executeMethod(get);
				log.info("Got response code: " + statusCode);

				if ( statusCode == HttpStatus.SC_OK)
				{
					InputStream is = get.getResponseBodyAsStream();
					
					torrent = TorrentFactory.deserialiseFromBEncodedInputStream(is);
					File torrentFile = torrentFileFor(torrent);
					torrent.serialiseToBEncodedFile(torrentFile);
				}
			}
			catch (TorrentException e) {
				log.error(e);
			}
			finally {
				get.releaseConnection();
			}
			// The torrent is still null when the status was not 200 or the body could not be
			// parsed.
			if (torrent == null) {
				log.error("No torrent for " + enclURL);
				return;
			}
			
			DownloadManager dm = (DownloadManager) ServiceRepository.getInstance().getService( "org.cloudstack.p2p.torrent.downloadManager" );
			// The download is registered with the channel link as source URI and the original
			// enclosure address, not the torrent address.
			PieceDownloader downloadJob = dm.addTorrent(torrent, fromURI, fromJXTAId, enclURL);
		
			downloadJob.addListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					log.info(evt);
				}
			});
			
		} catch (JDOMException e) {
			log.error(e);
		} catch (IOException e) {
			log.error(e);
		}
	}

	/**
	 * Builds download directory plus torrent name plus .torrent and rejects names that leave that
	 * directory; the expected parent is the canonical download directory, found through a dummy
	 * child. Example: name a gives a.torrent directly inside it and passes, while ../a or sub/a
	 * canonicalizes to another parent and raises IOException.
	 */
	private static File torrentFileFor(Torrent torrent) throws IOException {
		String prefix = String.valueOf(DownloadManager.getDownloadDirectory());
		File file = new File(prefix, new String(torrent.getName()) + ".torrent");
		File expectedParent = new File(prefix, "x.torrent").getCanonicalFile().getParentFile();
		File actualParent = file.getCanonicalFile().getParentFile();
		if (actualParent == null || !actualParent.equals(expectedParent)) {
			throw new IOException("Torrent name resolves outside the download directory: " + file);
		}
		return file;
	}
}
