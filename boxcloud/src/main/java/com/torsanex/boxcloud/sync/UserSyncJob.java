/*
 * Periodically pulls shared-file feeds from each contact that reports itself available and applies
 * them to the local repository. run probes each contact's presence over HTTP, points feedURL at
 * that contact and calls syncBoxCloudRepository, which fetches and merges the feed through
 * getFeedAndMerge and passes each channel to buildFiles. buildFiles creates aliases, removes
 * deleted items, creates files, folders or file versions, starting torrent downloads through
 * downloadFile, and updates viewer lists. The feedURL and builder fields carry state between these
 * calls, so their order matters; run reschedules the job five minutes after each pass.
 */
package com.torsanex.boxcloud.sync;

import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.contacts.FilesManager;
import com.torsanex.boxcloud.contacts.model.File;
import com.torsanex.boxcloud.contacts.model.FileShare;
import com.torsanex.boxcloud.contacts.model.Folder;
import com.torsanex.boxcloud.ui.features.AccountManager;
import com.torsanex.boxcloud.ui.features.Feature;
import com.torsanex.boxcloud.util.Constants;
import com.torsanex.metarepository.RepositoryManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.torrent.DownloadManager;
import org.cloudstack.p2p.torrent.PieceDownloader;
import org.cloudstack.p2p.torrent.Torrent;
import org.cloudstack.p2p.torrent.TorrentException;
import org.cloudstack.p2p.torrent.TorrentFactory;
import org.cloudstack.rdf.Person;
import org.cloudstack.rdf.repository.RDFObject;
import org.cloudstack.rdf.vocabulary.UCW;
import org.cloudstack.sync.impl.SyncEngine;
import org.cloudstack.sync.utils.SyncConstants;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class UserSyncJob extends Job {

	private static final Log log = LogFactory.getLog(UserSyncJob.class);

	/**
	 * Address of the current contact's sync feed; run sets it before each sync, and
	 * getFeedAndMerge replaces it when the server redirects.
	 */
	private String feedURL;
	private ContactsManager contactsManager;
	private SyncEngine syncEngine;
	private FilesManager filesManager;
	private RepositoryManager repositoryManager;
	private DocumentBuilderFactory factory;
	/**
	 * Created in syncBoxCloudRepository and reused by buildFiles to parse each item's embedded
	 * content, so buildFiles relies on that method having run first.
	 */
	private DocumentBuilder builder;
	/**
	 * Holds the last failure level: ERROR_CRITICAL when a feed cannot be fetched or parsed,
	 * WARNING when processing a channel fails.
	 */
	private int errorType;

	/** Critical error. */
	public static final int ERROR_CRITICAL = 6;
	
	/** Warning error. */
	public static final int WARNING = 7;	
	
	/** The feed URL to sync */
	public static final String SUB_FEED_URL = "/dnsws/getSyncFeed";

	/** Feed type */
	public static final int SYNC_FILES = 2;

	
	/**
	 * The four services are resolved once, at construction, and kept for the life of the job.
	 */
	public UserSyncJob( String name ) {
		super(name);
		
		this.contactsManager = (ContactsManager)ServiceRepository.getInstance().getService( "com.torsanex.dragnshare.contacts");
		this.syncEngine = (SyncEngine) ServiceRepository.getInstance().getService("org.cloudstack.sync");
		this.filesManager = (FilesManager) ServiceRepository.getInstance().getService("com.torsanex.boxcloud.files");
		this.repositoryManager = (RepositoryManager) ServiceRepository.getInstance().getService("com.torsanex.metarepository");
	}	
	
	/**
	 * Contacts are handled one after another; a failure while probing one contact is logged and
	 * the loop moves on, and the returned status is OK in every case.
	 */
	protected IStatus run(IProgressMonitor monitor) {

		List listPersons = contactsManager.getAllPersons(null, false);
		String feedURI = null;

		Iterator iteratorPersons = listPersons.iterator();
		while (iteratorPersons.hasNext()) {
			Person person = (Person) iteratorPersons.next();
			
			if ( !person.getURI().equals( SettingsManager.getInstance().getUID() ) && person.getURI().startsWith("http://")){
			
				log.debug( "Checking presence for: " + person.getURI() );

				String presence = null;
				try {
					URL serverURL = new URL( person.getURI() + "/presence");
					HttpURLConnection con = (HttpURLConnection) serverURL
							.openConnection();
					con.setRequestMethod("GET");
					con.setDoOutput(true);
	
					// Only a single read is kept, up to 8192 characters; unfilled places in the
					// array remain zero characters inside message.
					if (con.getResponseCode() == HttpStatus.SC_OK) {
						char[] msg = new char[8192];
						BufferedReader in = new BufferedReader(
								new InputStreamReader(con.getInputStream()));
						in.read(msg);
						in.close();
						String message = new String(msg);
						log.info(message);
	
						// A contact counts as unavailable only when type="unavailable" appears
						// after the first character; any other 200 reply counts as available, and
						// a non-200 reply leaves presence null so the contact is skipped.
						if (message.indexOf("type=\"unavailable\"") > 0) {
							presence = "unavailable";
						} else {
							presence = "available";
						}
					}
	
				} catch (Exception e) {
					log.error(e);
				}
	
				if (presence != null) {
					if (presence.equals("available")) {
	
						// Build the sync feed URL of the peer
						feedURL = person.getURI() + SUB_FEED_URL;
	
						// Sync files
						feedURI = new MessageFormat(Constants.FEED_CONTACT_FILES).format(new Object[] {
								person.getID(), SettingsManager.getInstance().getHostId() });
						// feedURI is the FEED_CONTACT_FILES pattern filled with the contact's ID
						// and the local host ID; feedURL must already point at this contact, since
						// getFeedAndMerge posts to it.
						syncBoxCloudRepository(feedURI, SYNC_FILES);
					}
				}
			}
		}
		
		// Rescheduled after every pass, so the job keeps repeating until it is cancelled, as
		// SyncManager does on shutdown or when the connection closes.
		this.schedule(5 * Constants.MILLISECS_IN_MINS);
		
		return Status.OK_STATUS;
	}

	/**
	 * Any failure while fetching or parsing the feed is logged, sets errorType to ERROR_CRITICAL
	 * and ends the sync for this contact.
	 */
	private void syncBoxCloudRepository(String feedURI, int feedType) {

		String feed = null;

		try {
			feed = getFeedAndMerge(feedURI);
			if ( feed == null ){
				errorType = UserSyncJob.ERROR_CRITICAL;

				log.debug("Error getting feed. Feed URI: " +  feedURI );
				return;	
			}
				

			factory = DocumentBuilderFactory.newInstance();
			// The feed comes from a remote peer: do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
			// The feed is parsed as DOM and then converted to JDOM, whose getChildren and
			// getChildText calls the rest of this class relies on.
			Document domDocument = builder.parse(new InputSource(new StringReader(feed)));
			org.jdom.Document document = new DOMBuilder().build(domDocument);
			
			List listComments = null;
			List listWSPeople = null;
			List listFiles = null;
			
			// Process channels.
			List listChannels = document.getRootElement().getChildren( "channel");

			Iterator iteratorChannels = listChannels.iterator();
			while (iteratorChannels.hasNext()) {

				Element elementChannel = (Element) iteratorChannels.next();
				if ( elementChannel == null ){
					log.debug("Channel element is null." );
					return;	
				}

				// run always passes SYNC_FILES, so every channel is collected into listFiles.
				switch (feedType) {
					case SYNC_FILES:
						if (listFiles == null)
							listFiles = new ArrayList();
						listFiles.add(elementChannel);
						break;	
					case 3:
						if (listWSPeople == null)
							listWSPeople = new ArrayList();
						listWSPeople.add(elementChannel);
						break;
					case 4:
						if (listComments == null)
							listComments = new ArrayList();
						listComments.add(elementChannel);
						break;
				}
			}

			// Each channel goes to buildFiles separately, so an error in one channel stops only
			// that channel.
			if (listFiles != null) {
				Iterator iteratorFiles = listFiles.iterator();
				while (iteratorFiles.hasNext())
					buildFiles( (Element) iteratorFiles.next());
			}

		} catch (Exception e) {
			log.error("Error while processing Feed URI: " + feedURI,e);
			this.errorType = UserSyncJob.ERROR_CRITICAL;
		}
	}

	/**
	 * Items without child elements are skipped. An exception from any item, such as a failed
	 * download or a viewedOn that is not a number, leaves the rest of this channel unprocessed; it
	 * is logged with the channel id and errorType becomes WARNING.
	 */
	private void buildFiles(Element elementChannel) {

		//files
		List listItems = elementChannel.getChildren();
		
		try {
			Iterator iteratorItems = listItems.iterator();
			while (iteratorItems.hasNext()) {

				Element elementItem = (Element) iteratorItems.next();
				if ( elementItem.getChildren().size() == 0 )
					continue;
				
				// Get the file UID from the sync info
				Element elementSync = elementItem.getChild("sync", SyncConstants.NAMESPACE_SX);
				String fileURI = elementSync.getAttributeValue("id");
				log.info("Processing file: " + fileURI );

				// The content child holds an XML document as text, parsed with the builder created
				// in syncBoxCloudRepository.
				org.jdom.Document documentContent = new DOMBuilder().build( builder.parse(new InputSource(new StringReader(elementItem.getChildText("content")))));								
				Element elementContentRoot = documentContent.getRootElement();
				
				// An alias only links to a file already known locally; it is applied when that
				// file and a creationTime exist, and never falls through to the file handling
				// below.
				if (elementContentRoot.getName().equals("alias")) {

					String linkToFileURI = elementContentRoot.getChildText("linkTo");
					String creationTime = elementContentRoot.getChildText("creationTime");

					File file = (File) contactsManager.getRDFObject(linkToFileURI);
					if ( file != null && creationTime != null ) {
						RDFObject fileOwner = file.getOwner();
						filesManager.createAliasForFile( fileOwner, file );
					}
					else {
						log.debug("Can't add alias(" + fileURI + ") object to the file(" + linkToFileURI + ")" );
					}

					continue;
				}

				String postedBy = elementContentRoot.getChildText("postedBy");
				String sharedWithURI = null;

				// Items posted by the local user are skipped entirely; only other users' items are
				// applied.
				if (!postedBy.equals( SettingsManager.getInstance().getUID())) {

					sharedWithURI = postedBy;

					RDFObject sharedWith = contactsManager.getRDFObject(sharedWithURI);
					if (sharedWith == null ) {
						log.debug("Owner of file(" + fileURI + ") is null.");
						continue;
					}					

					// Moves the sync id from the poster's namespace into the local one: with
					// postedBy U and sync id U/f/7, relativeURI is /f/7 and localizedFileURI is
					// the local UID followed by /f/7. This holds only when the sync id starts with
					// postedBy.
					String relativeURI = fileURI.substring(postedBy.length());
					String localizedFileURI = SettingsManager.getInstance().getUID() + relativeURI;						
					// remove
					RDFObject rdfObject = null;
					rdfObject = (File) contactsManager.getRDFObject(localizedFileURI);
					// A deleted item is removed only when a local copy exists.
					if ("true".equals(elementSync.getAttributeValue("deleted")) && rdfObject != null) {
						filesManager.removeItem(rdfObject, sharedWith);
						continue;
					}

					String title = elementItem.getChildText("title");
					String desc = elementItem.getChildText("description");
					String size = elementContentRoot.getChildText("size");						
					String tags = elementContentRoot.getChildText("tags");

					String lastModifiedTime = elementContentRoot.getChildText("modifiedTime");

					if (rdfObject == null) {

						// new Boolean(String) yields true only for the text true in any letter
						// case, so a missing element reads as false.
						boolean isVersionedFile = new Boolean(elementContentRoot.getChildText("versionedFile")).booleanValue();
						String version = elementContentRoot.getChildText("version");

						// An item is a version of another file when it carries a version and is
						// not itself marked as a versioned file.
						boolean isVersionOfFile = (version != null && !isVersionedFile) ? true : false;

						File parentFile = null;
						if (isVersionOfFile) {
							String parentFileURI = elementContentRoot.getChildText("parentFile");
							parentFile = (File) contactsManager.getRDFObject(parentFileURI);
							if (parentFile == null) {
								log.debug("Can not find the parent of this file version. URI: " + localizedFileURI);
								continue;
							}							
						}

						// The local creation time is the moment of import, not a value from the
						// feed.
						String creationTime = String.valueOf( System.currentTimeMillis() );
						
						boolean sendPickupNotification = new Boolean( elementContentRoot.getChildText("sendPickupNotification") ).booleanValue();
						
						// A pickup notification is requested only when the item asks for it and
						// the account feature is enabled.
						boolean isPickupFeatureEnabled = new Boolean( AccountManager.getInstance().getFeaturePropertyValue( Feature.PICKUP_NOTIFICATION ) ).booleanValue(); 
						if ( !isPickupFeatureEnabled )
							sendPickupNotification = false;
						
						String strComment = null;
						
						if (isVersionOfFile) {

							// the last name only: an encoded separator must not lead out of the folder
							String fileName = new java.io.File(URLDecoder.decode(localizedFileURI.substring(localizedFileURI.lastIndexOf("/") + 1), "UTF-8")).getName();
							// Decoding can bring back separators, so only the last name is kept;
							// with / as separator, a segment a%2Fb decodes to a/b and yields b. A
							// bare . or .. is rejected because it would name the folder itself or
							// its parent.
							if (fileName.equals(".") || fileName.equals("..")) {
								log.debug("Invalid file name in file version. URI: " + localizedFileURI);
								continue;
							}
							// Versions are stored under the repository's versioning path for the
							// parent file, not in the download directory.
							String path = repositoryManager.getRepositaryPathForVersioning(parentFile.getPath()) + java.io.File.separatorChar + fileName;

							rdfObject = File.createFileForVersion(sharedWith, parentFile, path, localizedFileURI, title, size, creationTime, lastModifiedTime, desc, tags, strComment, postedBy);
						}
						else {
							// Starts the torrent download before the local record is created; an
							// IOException here, for example when no torrent is returned, skips the
							// creation and ends this channel through the outer catch.
							downloadFile( fileURI, sharedWith );
							
							DownloadManager dm = (DownloadManager) ServiceRepository.getInstance().getService( "org.cloudstack.p2p.torrent.downloadManager" );
							String filename = fileURI.substring( fileURI.lastIndexOf("/")+1 );
							
							// Same last-name rule as for versions, applied to the last segment of
							// the remote file URI.
							filename = new java.io.File(URLDecoder.decode(filename, "UTF-8")).getName();
							if (filename.equals(".") || filename.equals("..")) {
								log.debug("Invalid file name. URI: " + fileURI);
								continue;
							}
							
							log.info("Filename:  " + filename);
							String path = DownloadManager.getDownloadDirectory() + java.io.File.separator + filename;
						
							FileShare fileShare = contactsManager.getFileShare(sharedWith);
							String sharedAs = null;
							
							// The name of the content root decides the type: folder creates a
							// Folder, any other name a File.
							boolean isFolder = elementContentRoot.getName().equals("folder");
							if (isFolder)
								rdfObject = Folder.createFolder(sharedWith, path, title, desc, size, tags, creationTime, lastModifiedTime, strComment, sharedAs, sendPickupNotification, postedBy, fileShare, localizedFileURI);
							else
								rdfObject = File.createFile(localizedFileURI, sharedWith, path, title, desc, size, tags, creationTime, lastModifiedTime, strComment, sharedAs, sendPickupNotification, postedBy, fileShare, isVersionedFile, true);
						}

					}// rdfObject == null -- New file
					
					
					// Update view list
					Element elementViewerList = elementContentRoot.getChild("viewerList");
					
					// Runs for new and existing objects alike. Every listed viewer known locally
					// gets the same viewedOn time taken from the content root; unknown viewers are
					// skipped.
					if (elementViewerList != null) {
						List listViewers = elementViewerList.getChildren();
						Iterator iteratorViewers = listViewers.iterator();
						while (iteratorViewers.hasNext()) {
							
							String viewerURI = ((Element)iteratorViewers.next()).getText();
							Person viewer = (Person) contactsManager.getRDFObject(viewerURI);
							if (viewer != null) {
								String viewedOn = elementContentRoot.getChildText("viewedOn");
								if (viewedOn != null)
									((File) rdfObject).updateViewerList(viewer, Long.parseLong(viewedOn), true);
							}

						} // Update view list

					}// Update view list

				} // sharedWithURI != null

			} // all items

		} catch (Exception e) {
			log.error("Error while processing channel: " + elementChannel.getAttributeValue("id"), e);
			this.errorType = UserSyncJob.WARNING;
		}
	}
	
	/**
	 * Fetches the torrent for fileURI and queues it with the download manager. Throws IOException
	 * when the server does not answer 200 or the torrent cannot be read or stored, so the caller
	 * creates no record in that case.
	 */
	private void downloadFile( String fileURI, RDFObject fileOwner ) throws IOException, HttpException, UnsupportedEncodingException {

		Person me = contactsManager.getMe();
		
		// Every /file becomes /torrent, the same rewrite as in SyncManager.processFeed.
		String torrentURL = fileURI.replaceAll("/file", "/torrent");
		log.info("Torrent URL:  " + torrentURL);
		
		HttpClient client = new HttpClient();
		GetMethod get = new GetMethod(torrentURL);
		int statusCode;
		Torrent torrent = null;
		
		try {
			statusCode = client.executeMethod(get);
			log.info("Got response code: " + statusCode);

			if ( statusCode == HttpStatus.SC_OK)
			{
				InputStream is = get.getResponseBodyAsStream();
				
				torrent = TorrentFactory.deserialiseFromBEncodedInputStream(is);
				java.io.File torrentFile = torrentFileFor(torrent);
				torrent.serialiseToBEncodedFile(torrentFile);
			}
		}
		catch (TorrentException e) {
			log.error(e);
		}
		finally {
			get.releaseConnection();
		}
		if (torrent == null) {
			throw new IOException("No torrent for " + fileURI);
		}

		String toJXTAId = fileOwner.getProperty( UCW.jxtaID ).getString();
		
		DownloadManager dm = (DownloadManager) ServiceRepository.getInstance().getService( "org.cloudstack.p2p.torrent.downloadManager" );
		
		String fromURI = me.getProperty( UCW.jxtaID ).getString();
		// addTorrent receives the local user's jxtaID as fromURI, the owner's jxtaID as the target
		// id, and the original file URI.
		PieceDownloader downloadJob = dm.addTorrent(torrent, fromURI, toJXTAId, fileURI);

		downloadJob.addListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				log.info(evt);
			}
		});
	
	}

	/**
	 * Same check as SyncManager.torrentFileFor: the torrent file must land directly in the
	 * canonical download directory, otherwise IOException is thrown.
	 */
	private static java.io.File torrentFileFor(Torrent torrent) throws IOException {
		String prefix = String.valueOf(DownloadManager.getDownloadDirectory());
		java.io.File file = new java.io.File(prefix, new String(torrent.getName()) + ".torrent");
		java.io.File expectedParent = new java.io.File(prefix, "x.torrent").getCanonicalFile().getParentFile();
		java.io.File actualParent = file.getCanonicalFile().getParentFile();
		if (actualParent == null || !actualParent.equals(expectedParent)) {
			throw new IOException("Torrent name resolves outside the download directory: " + file);
		}
		return file;
	}
	
	/**
	 * Gets the feed from remote peer and merges it with the local one. If
	 * feedURI is null, the remote feed is returned without merging.
	 * 
	 * @param feedURI
	 *            the URI of the feed to request
	 * @return a sync feed, or null if the request did not succeed
	 * @throws HttpException
	 * @throws IOException
	 */
	public String getFeedAndMerge(String feedURI) throws HttpException, IOException {

		String remoteFeed = null;
		int resp = -1;

		PostMethod postMethod = null;
		int i =0;
		try {
			
			// Repeats only on redirect: a status from 301 to 399 with a Location header moves
			// feedURL there, while one without Location resends to the same URL. The loop stops
			// after the second request, so after two redirects in a row resp stays 3xx and null is
			// returned.
			do {
				
				// Releases the previous attempt's connection before a new request is built.
				if (postMethod != null)
					postMethod.releaseConnection();

				// feedURL is read as an unescaped string and sent in escaped form.
				URI uri = new URI(feedURL, false);
				postMethod = new PostMethod(uri.getEscapedURI());

				if (feedURI != null)
					postMethod.setParameter("feedURI", feedURI);

				HttpClient client = new HttpClient();

				resp = client.executeMethod(postMethod);
				i ++;
				if (resp > 300 && resp < 400 && postMethod.getResponseHeader("Location") != null)
					feedURL = postMethod.getResponseHeader("Location").getValue();
				
			} while (resp > 300 && resp < 400 && i != 2); //handle redirection response from server
		
			// Any final status other than 200 leaves remoteFeed null.
			if (resp == HttpStatus.SC_OK) {

				remoteFeed = postMethod.getResponseBodyAsString();

				// The merge is keyed to the local host ID.
				if (remoteFeed != null && feedURI != null) {
					// merge
					remoteFeed = this.syncEngine.merge(remoteFeed,
							SettingsManager.getInstance().getHostId());
				}
			}

			return remoteFeed;
		}
		finally {
			// The last request's connection is released on every exit path, including exceptions.
			if (postMethod != null) {
				postMethod.releaseConnection();
			}
		}
	}	
}
