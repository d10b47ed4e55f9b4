/*
 * Pulls sync feeds for one remote person and applies them to the local contacts, workspaces,
 * files, comments and workspace membership stores. The public entry point takes a request type and
 * builds one or more feed addresses. For each address it posts to the person's sync endpoint,
 * merges the reply through the sync engine, parses it and passes each channel to a builder chosen
 * by type. Builders run in a fixed order, so owners and workspaces exist before the files,
 * comments and members that refer to them. Failures are recorded in errorType for callers to read
 * after a run, and the parser created for a feed is reused by the builders for item content.
 */
package com.torsanex.boxcloud.sync.impl;

import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.contacts.FS;
import com.torsanex.boxcloud.contacts.FilesManager;
import com.torsanex.boxcloud.contacts.model.Comment;
import com.torsanex.boxcloud.contacts.model.File;
import com.torsanex.boxcloud.contacts.model.FileShare;
import com.torsanex.boxcloud.contacts.model.Folder;
import com.torsanex.boxcloud.contacts.model.Workspace;
import com.torsanex.boxcloud.contacts.util.SyncRepositoryService;
import com.torsanex.boxcloud.ui.features.AccountManager;
import com.torsanex.boxcloud.ui.features.Feature;
import com.torsanex.metarepository.RepositoryManager;

import java.io.IOException;
import java.io.StringReader;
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
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.rdf.Person;
import org.cloudstack.rdf.repository.RDFObject;
import org.cloudstack.rdf.repository.SessionIF;
import org.cloudstack.rdf.repository.Transaction;
import org.cloudstack.sync.impl.SyncEngine;
import org.cloudstack.sync.utils.SyncConstants;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class SyncBoxCloudRepository {

	private static final Log log = LogFactory.getLog(SyncBoxCloudRepository.class);
	/**
	 * Request codes share a value space with the outcome codes below. errorType starts at
	 * REPLICATE_DATABASE (-1) and only ever changes to ERROR_CRITICAL or WARNING, so -1 after a
	 * run means nothing was recorded as failing.
	 */
	public static final int REPLICATE_DATABASE = -1;
	public static final int SYNC_CONTACTS = 0;
	public static final int SYNC_WORKSPACES = 1;
	public static final int SYNC_FILES = 2;
	public static final int SYNC_WS_PEOPLE = 3;
	public static final int SYNC_COMMENTS = 4;
	public static final int SYNC_ALL = 5;
	public static final int ERROR_CRITICAL = 6;
	public static final int WARNING = 7;
	public static final String NODE_ID = "id";
	/**
	 * Appended to the remote person's URI to form feedURL, the single endpoint every feed request
	 * is posted to; which feed is wanted travels as a request parameter.
	 */
	public static final String SUB_FEED_URL = "/dnsws/getSyncFeed";
	
	/**
	 * Indexed by the codes SYNC_CONTACTS to SYNC_COMMENTS (0 to 4). On a full replication a
	 * channel's id suffix is matched against this array to pick its type; for example, an id
	 * ending in /people/feed maps to 3, SYNC_WS_PEOPLE.
	 */
	private String[] feedsTypeReference = {"/contacts/feed", "/workspaces/feed", "/files/feed", "/people/feed", "/comments/feed"};
	
	/**
	 * Worst outcome seen since construction. It is never reset, so one instance reports the
	 * failures of every run made on it.
	 */
	private int errorType;
	private Person personSyncWith;
	private String feedURL;

	
	private ContactsManager contactsManager;
	private FilesManager filesManager;
	private SyncEngine syncEngine;
	private DocumentBuilderFactory factory;
	/**
	 * Created by the feed parsing method and reused by the builders to parse each item's embedded
	 * content, so the builders rely on a feed having been parsed first on this instance.
	 */
	private DocumentBuilder builder;
	private RepositoryManager repositoryManager;
	
	
	/**
	 * Looks up its collaborators in the service registry by id. With a null person, feedURL stays
	 * null and the public sync method returns without doing anything.
	 */
	public SyncBoxCloudRepository(Person personSyncWith) {
		this.contactsManager = (ContactsManager)ServiceRepository.getInstance()
				.getService("com.torsanex.dragnshare.contacts");
		this.filesManager = (FilesManager)ServiceRepository.getInstance()
				.getService("com.torsanex.boxcloud.files");
		this.repositoryManager = (RepositoryManager)ServiceRepository.getInstance()
				.getService("com.torsanex.metarepository");
		
		syncEngine = (SyncEngine)ServiceRepository.getInstance().getService("org.cloudstack.sync");
		this.personSyncWith = personSyncWith;
		if(personSyncWith != null)
			feedURL = personSyncWith.getURI() + SyncBoxCloudRepository.SUB_FEED_URL;
		
		errorType = SyncBoxCloudRepository.REPLICATE_DATABASE;
	}
	
	public void syncBoxCloudRepository(int reqType) {
		
		if(feedURL == null) {
			return;
		}
		String feedURI = null;
		
		switch(reqType) {
		
		case SYNC_CONTACTS:
			// The person's ID fills the host part of the contacts feed address. That address is
			// sent as the feedURI parameter to feedURL and is not fetched directly.
			feedURI = MessageFormat.format("http://{0}.boxcloud.com/contacts/feed", personSyncWith.getID());
			if(feedURI == null) return;
			syncBoxCloudRepository(feedURI, reqType);
			break;
			
		case SYNC_WORKSPACES:
			feedURI = MessageFormat.format("http://{0}.boxcloud.com/workspaces/feed", personSyncWith.getID());
			if(feedURI == null) return;
			syncBoxCloudRepository(feedURI, reqType);
			break;
			
		case SYNC_FILES:
			syncRepositoryFiles();
			break;
			
		case SYNC_WS_PEOPLE:
			syncWSPeople();
			break;
			
		// Full replication removes local objects while repository updates on request are turned
		// off. It restores the flag before emptying the sync repository itself, then fetches one
		// feed with no feedURI, so every channel comes back and is routed by its id. A failed
		// clean-up marks the run critical, but the fetch still goes ahead.
		case REPLICATE_DATABASE:
			syncEngine.setUpdateRepositoryOnRequest(false);
			int ret = deleteAllItemsFromBoxCloudRepository();
			if(ret == 1){
				errorType = SyncBoxCloudRepository.ERROR_CRITICAL;
				this.log.debug("Can't empty the BoxCloud repository on \"REPLICATE_DATABASE\" request.");
			}
			syncEngine.setUpdateRepositoryOnRequest(true);
			ret = syncEngine.emptySyncRepository();
			if(ret == 1){
				errorType = SyncBoxCloudRepository.ERROR_CRITICAL;
				this.log.debug("Can't empty the sync repository on \"REPLICATE_DATABASE\" request.");
			}
			syncBoxCloudRepository(null, SyncBoxCloudRepository.REPLICATE_DATABASE);
			break;
			
		case SYNC_ALL:
			syncFullBoxCloudRepository();
			break;
		}
	}
	
	/**
	 * Treats the first person returned as the local user and keeps it; every other person and
	 * every workspace is removed, then the files in that user's share. Any exception, including
	 * get(0) throwing on an empty person list, yields 1; success yields 0.
	 */
	private int deleteAllItemsFromBoxCloudRepository() {
		
		try {
			List listContacts = contactsManager.getAllPersons(null, false, true);
			Person me = (Person)listContacts.get(0);
			listContacts = listContacts.subList(1, listContacts.size());
			listContacts.addAll(contactsManager.getAllWorkspaces(null, false));
			Iterator iteratorContacts = listContacts.iterator();
			while(iteratorContacts.hasNext()) {
				RDFObject contact = (RDFObject)iteratorContacts.next();
				contactsManager.removeContactOrWorkspace(contact);
			}
			removeAllFiles(me);
			
		} catch (Exception e) {
			return 1;
		}
		return 0;
	}

	/**
	 * Removes each item in the local user's file share through the files manager, passing that
	 * user as owner.
	 */
	private void removeAllFiles(Person me) {
		
		List listFiles = contactsManager.getFileShare(me).getItems();
		Iterator iteratorFiles = listFiles.iterator();
		while(iteratorFiles.hasNext()) {
			File file = (File)iteratorFiles.next();
			filesManager.removeItem(file, me);
		}
	}

	/**
	 * Order matters here: file feeds are built per existing person and workspace, and membership
	 * feeds per workspace, so contacts and workspaces are synced first.
	 */
	private void syncFullBoxCloudRepository() {
		
		syncBoxCloudRepository(SyncBoxCloudRepository.SYNC_CONTACTS);
		syncBoxCloudRepository(SyncBoxCloudRepository.SYNC_WORKSPACES);
		syncBoxCloudRepository(SyncBoxCloudRepository.SYNC_FILES);
		syncBoxCloudRepository(SyncBoxCloudRepository.SYNC_WS_PEOPLE);
	}

	/**
	 * This function requests for feeds of following entities:
	 * 1) Files
	 * 2) Comments
	 * */
	private void syncRepositoryFiles() {
		
		List listPersons = contactsManager.getAllPersons(null, false);
		List listWorkspaces = contactsManager.getAllWorkspaces(null, false);
		String feedURI = null;
		
		Iterator iteratorPersons = listPersons.iterator();
		while(iteratorPersons.hasNext()) {
			Person person = (Person)iteratorPersons.next();
			// The sync person's ID fills the host and the contact's ID fills the path segment
			// before /files/feed. Contact comments come from one shared feed, fetched after all
			// the contact file feeds.
			feedURI = MessageFormat.format("http://{0}.boxcloud.com/contact/{1}/files/feed", this.personSyncWith.getID(), person.getID() );
			syncBoxCloudRepository(feedURI, SyncBoxCloudRepository.SYNC_FILES);
		}
		
		feedURI = MessageFormat.format("http://{0}.boxcloud.com/contact/comments/feed", this.personSyncWith.getID());
		syncBoxCloudRepository(feedURI, SyncBoxCloudRepository.SYNC_COMMENTS);

		
		// Each workspace gets its files feed before its comments feed, so the comments can find
		// the files they belong to.
		Iterator iteratorWorkspaces = listWorkspaces.iterator();
		while(iteratorWorkspaces.hasNext()) {
			Workspace workspace = (Workspace)iteratorWorkspaces.next();
			
			feedURI = MessageFormat.format("http://{0}.boxcloud.com/workspace/{1}/files/feed", this.personSyncWith.getID(), workspace.getID() );
			syncBoxCloudRepository(feedURI, SyncBoxCloudRepository.SYNC_FILES);
			
			feedURI = MessageFormat.format("http://{0}.boxcloud.com/workspace/{1}/comments/feed", this.personSyncWith.getID(), workspace.getID() );
			syncBoxCloudRepository(feedURI, SyncBoxCloudRepository.SYNC_COMMENTS);
		}
	}
	
	/**
	 * One membership feed per local workspace. When called from the full sync, this runs after
	 * workspaces have been synced.
	 */
	private void syncWSPeople() {
		
		List listWorkspaces = contactsManager.getAllWorkspaces(null, false);
		String feedURI = null;
			
		Iterator iteratorWorkspaces = listWorkspaces.iterator();
		while(iteratorWorkspaces.hasNext()) {
			Workspace workspace = (Workspace)iteratorWorkspaces.next();
			
			feedURI = MessageFormat.format("http://{0}.boxcloud.com/workspace/{1}/people/feed", this.personSyncWith.getID(), workspace.getID() );
			syncBoxCloudRepository(feedURI, SyncBoxCloudRepository.SYNC_WS_PEOPLE);
		}
	}
	
	/**
	 * Fetches and merges one feed, parses it, sorts its channels by type and then applies them. A
	 * null feed, or an exception that escapes parsing or a builder, marks the run critical;
	 * builders catch their own errors and record them as warnings.
	 */
	private void syncBoxCloudRepository(String feedURI, int feedType) {
		
		try{
			String feed = getFeedAndMerge(feedURI);
			if(feed == null) {
				errorType = SyncBoxCloudRepository.ERROR_CRITICAL;
				this.log.debug("Error getting feed. Feed URI: " + feedURI);
				return;
			}
			
			factory = DocumentBuilderFactory.newInstance();
			// Feeds come from a remote host, so external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
			Document domDocument = builder.parse(new InputSource(new StringReader(feed)));
			org.jdom.Document document = new DOMBuilder().build(domDocument);

			// reqType keeps the requested code, while feedType may be reassigned per channel
			// during replication. Outside replication, every channel in the feed is treated as the
			// requested type.
			int reqType = feedType;
			Element elementWSChannel = null, elementContactsChannel = null;
			List listFiles = null;
			List listComments = null;
			List listWSPeople = null;
			List listChannels = document.getRootElement().getChildren("channel");
			
			Iterator iteratorChannels = listChannels.iterator();
	    	while(iteratorChannels.hasNext()) {
	    		Element elementChannel = (Element)iteratorChannels.next();
	    		
	    		// A null channel stops processing of the whole feed before any channel is applied.
	    		if(elementChannel == null){
		    		this.log.debug("Channel element is null.");
		    		return;
		    	}
	    		// Example: a channel id ending in /workspaces/feed sets feedType to 1. An id that
	    		// matches no suffix leaves feedType as it was.
	    		if(reqType == SyncBoxCloudRepository.REPLICATE_DATABASE) {
	    			String channelURI = elementChannel.getAttributeValue(NODE_ID);
	    			for(int i=0; i < feedsTypeReference.length; i++)
	    		    	if(channelURI.endsWith(feedsTypeReference[i]))
	    		    		feedType = i;
	    		}
	    		// Only the last contacts or workspaces channel is kept, while file, comment and
	    		// membership channels accumulate in lists.
	    		switch(feedType) {
	    		case 0: elementContactsChannel = elementChannel;
	    				break;
	    		case 1: elementWSChannel = elementChannel;
	    				break;
	    		case 2: if(listFiles == null)
    						listFiles = new ArrayList();
	    				listFiles.add(elementChannel);
	    				break;
	    		case 4: if(listComments == null)
    						listComments = new ArrayList();
	    				listComments.add(elementChannel);
	    				break;
	    		case 3: if(listWSPeople == null)
    						listWSPeople = new ArrayList();
	    				listWSPeople.add(elementChannel);
	    				break;
	    		}
	    	}
	    	// Applied in dependency order: contacts and workspaces first, because file owners,
	    	// comment targets and membership workspaces are looked up later and skipped when
	    	// missing.
	    	if(elementContactsChannel != null)
				buildContacts(elementContactsChannel);
			
			if(elementWSChannel != null)
				buildWorkspaces(elementWSChannel);
			
			if(listFiles != null){
				Iterator iteratorFiles = listFiles.iterator();
		    	while(iteratorFiles.hasNext()) {
		    		Element elementChannel = (Element)iteratorFiles.next();
		    		buildFiles(elementChannel);
		    	}
			}
			
			if(listComments != null){
				Iterator iteratorComments = listComments.iterator();
		    	while(iteratorComments.hasNext()) {
		    		Element elementChannel = (Element)iteratorComments.next();
		    		buildComments(elementChannel);
		    	}
			}
			
			if(listWSPeople != null){
				Iterator iteratorWSPeople = listWSPeople.iterator();
		    	while(iteratorWSPeople.hasNext()) {
		    		Element elementChannel = (Element)iteratorWSPeople.next();
		    		buildWSPeople(elementChannel);
		    	}
			}
			
		}catch(Exception e) {
			this.log.error("Error while processing Feed URI: " + feedURI, e);
			errorType = SyncBoxCloudRepository.ERROR_CRITICAL;
		}
	}
	
	/**
	 * Posts to feedURL, sending feedURI as a parameter when given, and repeats the request once on
	 * a 301 to 399 reply. For example, 302 followed by 302 stops after two requests and returns
	 * null, since only a 200 body is used. With feedURI null, as in full replication, the raw body
	 * is returned unmerged. Each earlier request's connection is released before the next, and the
	 * last one in finally.
	 */
	public String getFeedAndMerge(String feedURI) throws HttpException, IOException {
		
		String remoteFeed = null;
		PostMethod postMethod = null;
		int resp = -1;
		int i = 0;
		
		try {
			do {
				if(postMethod != null)
					postMethod.releaseConnection();
				URI uri = new URI(feedURL, false);
				postMethod = new PostMethod(uri.getEscapedURI());
				if (feedURI != null)
					postMethod.setParameter("feedURI", feedURI);

				HttpClient client = new HttpClient();			
				resp = client.executeMethod(postMethod);
				i++;
			}while((resp > 300 && resp < 400) && i != 2); //Redirect response
			
			if(resp == HttpStatus.SC_OK){
				remoteFeed = postMethod.getResponseBodyAsString();
				
				// Merging passes the local host id to the sync engine, and the merged text it
				// returns is what gets parsed.
				if(remoteFeed != null && feedURI != null)
					remoteFeed = syncEngine.merge(remoteFeed, SettingsManager.getInstance().getHostId());
			}
		}finally {
			if (postMethod != null) postMethod.releaseConnection();
		}
		
		return remoteFeed;
	}
	
	/**
	 * Adds contacts that are not yet local and removes local ones the feed marks as deleted; a
	 * known contact that is not marked deleted is left unchanged. Items with no child elements are
	 * skipped. An exception aborts the rest of the channel and records a warning unless the run is
	 * already critical.
	 */
	private void buildContacts(Element elementChannel) {
		
		List listItems = elementChannel.getChildren();
		try{
			Iterator iteratorItems = listItems.iterator();
			while(iteratorItems.hasNext()) {
				Element elementItem = (Element)iteratorItems.next();
				
				if(elementItem.getChildren().size() == 0)
					continue;
				
				Element elementSync = elementItem.getChild("sync", SyncConstants.NAMESPACE_SX);
				
				String contactURI = elementSync.getAttributeValue(NODE_ID);
				Person person = (Person)contactsManager.getRDFObject(contactURI);
				
				if("true".equals(elementSync.getAttributeValue("deleted")) && person != null) {
					contactsManager.removeContactOrWorkspace(person);
					continue;
				}else
					if(person != null)
						continue;
				
				// The item's content text is itself an XML document, parsed with the shared
				// builder; its id element is the user id passed to addContact.
				Document documentContent = builder.parse(new InputSource(new StringReader(elementItem.getChildText("content"))));
				org.jdom.Document document = new DOMBuilder().build(documentContent);
				Element elementContentRoot = document.getRootElement();
				
				String userID = elementContentRoot.getChildText("id");
				
				boolean isMailIDLookUp = false;
				// A contact id starting with mailto: sets the lookup flag passed to addContact.
				if(contactURI.startsWith("mailto:"))
					isMailIDLookUp = true;
				
				String contactName = elementItem.getChildText("title");
				
				Object res = contactsManager.addContact(userID, null, contactName, isMailIDLookUp);
				
				// addContact reports a failure as a String message and a created or updated
				// contact as an RDFObject.
				if( res instanceof String) {
					this.log.debug("The following message is returned while creating/updating contact which is found in the merged feed."+res+
						"\n The contact URI: "+ contactURI);
					continue;
				}
				this.log.info("Contact created/updated which is found in the merged feed. Contact URI: " + ((RDFObject) res).getURI());
			}
		}catch(Exception e) {
			this.log.error("Error while processing channel: "+elementChannel.getAttributeValue(NODE_ID), e);
			if(errorType != SyncBoxCloudRepository.ERROR_CRITICAL)
				errorType = SyncBoxCloudRepository.WARNING;
		}
	}
	
	/**
	 * Workspaces are matched by title, not by id. A deleted item removes the first local workspace
	 * with that name, and any other item asks for one to be created.
	 */
	private void buildWorkspaces(Element elementChannel) {
		
		List listItems = elementChannel.getChildren();
		try{
			Iterator iteratorItems = listItems.iterator();
			while(iteratorItems.hasNext()) {
				Element elementItem = (Element)iteratorItems.next();
				
				if(elementItem.getChildren().size() == 0)
					continue;
				
				Element elementSync = elementItem.getChild("sync", SyncConstants.NAMESPACE_SX);
				String workspaceName = elementItem.getChildText("title");
				
				if("true".equals(elementSync.getAttributeValue("deleted")))
					deleteWorkspace(workspaceName);
				else {
					Workspace workspace = contactsManager.createNewWorkspace(workspaceName);
					if(workspace != null)
						this.log.info("Workspace created successfully.");
				}
			}
		}catch(Exception e) {
			this.log.error("Error while processing channel: " + elementChannel.getAttributeValue(NODE_ID), e);
			if(errorType != SyncBoxCloudRepository.ERROR_CRITICAL)
				errorType = SyncBoxCloudRepository.WARNING;
		}
	}

	/**
	 * Stops after the first name match. Errors here are only logged and do not change errorType.
	 */
	private void deleteWorkspace(String workspaceName) {
		
		List listWorkspaces = contactsManager.getAllWorkspaces(null, false);
		try{
			Iterator iteratorWorkspaces = listWorkspaces.iterator();
			while(iteratorWorkspaces.hasNext()) {
				Workspace workspace = (Workspace)iteratorWorkspaces.next();
				if(workspace.getName().equals(workspaceName)) {
					contactsManager.removeContactOrWorkspace(workspace);
					return;
				}
			}
		}catch(Exception e) {
			this.log.error("Error while deleting workspace " +workspaceName, e);
		}
	}
	
	/**
	 * Each item is an alias, a file or folder, or a version of a file, told apart by the content
	 * root's name and its versionedFile and version children. The sharedWith owner must already
	 * exist locally, otherwise the item is skipped.
	 */
	private void buildFiles(Element elementChannel) {
		
		List listItems = elementChannel.getChildren();
		try{
			Iterator iteratorItems = listItems.iterator();
			while(iteratorItems.hasNext()) {
				Element elementItem = (Element)iteratorItems.next();
				
				if(elementItem.getChildren().size() == 0)
					continue;
				
				Element elementSync = elementItem.getChild("sync", SyncConstants.NAMESPACE_SX);
				String fileURI = elementSync.getAttributeValue(NODE_ID);
				this.log.info("Creating file: "+fileURI);
				Document documentContent = builder.parse(new InputSource(new StringReader(elementItem.getChildText("content"))));
				org.jdom.Document document = new DOMBuilder().build(documentContent);
				Element elementContentRoot = document.getRootElement();
				
				// An alias is added only when its target file is already local and a creationTime
				// element is present; it is created for the target's owner and file.
				if(elementContentRoot.getName().equals("alias")) {
					String linkToFileURI = elementContentRoot.getChildText("linkTo");
					String creationTime = elementContentRoot.getChildText("creationTime");
					File file = (File)contactsManager.getRDFObject(linkToFileURI);
					if(file != null && creationTime != null){
						RDFObject fileOwner = file.getOwner();
						filesManager.createAliasForFile(fileOwner, file);
						
					}else
						this.log.debug("Can't add alias("+fileURI+") object to the file("+linkToFileURI+")");
					continue;
				}
				
				String fileOwnerURI = elementContentRoot.getChildText("sharedWith");
				RDFObject fileOwner = contactsManager.getRDFObject(fileOwnerURI);
				if(fileOwner == null){
					this.log.debug("Owner of file("+fileURI+") is null.");
					continue;
				}
				
				File file = (File)contactsManager.getRDFObject(fileURI);
				
				// Deletion acts only on a file that exists locally; a missing one needs nothing.
				if("true".equals(elementSync.getAttributeValue("deleted"))) {
					if(file != null)
						filesManager.removeItem(file, fileOwner);
				}else{
					String title = elementItem.getChildText("title");
					String desc = elementItem.getChildText("description");
					String size = elementContentRoot.getChildText("size");
					String tags = elementContentRoot.getChildText("tags");
					
					String lastModifiedTime = elementContentRoot.getChildText("modifiedTime");
					
					// For an existing file, its properties are overwritten in one transaction. On
					// failure the transaction is rolled back and the item skipped, and the session
					// is closed either way. Only a committed update is then reported to the sync
					// repository service.
					if(file != null) {
						
						SessionIF sess = contactsManager.getStore().openSession();
						Transaction tx = null;
						try{
							tx = sess.beginTransaction();
							file.setProperty(FS.title,title);
							file.setProperty(FS.description, desc);
							file.setProperty(FS.size,size);
							file.setProperty(FS.tags, tags);
							file.setProperty(FS.lastModifed, lastModifiedTime);
							sess.save(file);
						    tx.commit();
						} catch(Exception e){
							if(tx != null) tx.rollback();
							this.log.error(e);
							continue;
						} finally {
							sess.close();
						}
						
						SyncRepositoryService repositoryService = (SyncRepositoryService)ServiceRepository.getInstance().getService("com.torsanex.boxcloud.SyncRepositoryService");
						repositoryService.addUpdateItemInSync(fileOwner, file, SettingsManager.getInstance().getUID(), 1);
						
					}else {
						// A Boolean built from a missing element is false, so absent flags count
						// as false. A version child on a file not marked as versioned means the
						// item is a version of parentFile, which must already be local.
						boolean isVersionedFile =  new Boolean(elementContentRoot.getChildText("versionedFile")).booleanValue();
						
						String version = elementContentRoot.getChildText("version");
						boolean isVersionOfFile = false;
						if(version != null && !isVersionedFile)
							isVersionOfFile = true;
						
						File parentFile = null;
						if(isVersionOfFile) {
							String parentFileURI = elementContentRoot.getChildText("parentFile");
							parentFile = (File)contactsManager.getRDFObject(parentFileURI);
							if(parentFile == null) {
								this.log.debug("Can not find the parent of this file version. URI: " + fileURI);
								continue;
							}
						}
						
						// Creation time is the local clock at import, in milliseconds, not a value
						// from the feed.
						String creationTime = String.valueOf(System.currentTimeMillis());
						
						boolean sendPickupNotification =  new Boolean(elementContentRoot.getChildText("sendPickupNotification")).booleanValue();
						boolean isPickupFeatureEnabled =  new Boolean(AccountManager.getInstance().getFeaturePropertyValue(Feature.PICKUP_NOTIFICATION)).booleanValue();
						// A pickup notification is sent only when the item asks for it and the
						// account feature is enabled.
						if(!isPickupFeatureEnabled) {
							sendPickupNotification = false;
						}
					
						String strComment = null;
						
						String postedBy = elementContentRoot.getChildText("postedBy");
						
						if(isVersionOfFile) {
							// The version's file name is the URL-decoded last segment of its URI;
							// for example, .../report%20v2.txt gives report v2.txt. A name such as
							// %2E%2E decodes to .. and is rejected, so the name is used as one
							// entry under the parent's versioning directory.
							String fileName = URLDecoder.decode(fileURI.substring(fileURI.lastIndexOf("/") + 1), "UTF-8");
							if(!isPlainFileName(fileName)) {
								this.log.debug("Invalid file name in file version. URI: " + fileURI);
								continue;
							}
							String path = repositoryManager.getRepositaryPathForVersioning(parentFile.getPath()) + java.io.File.separatorChar + fileName;
							file = File.createFileForVersion(fileOwner, parentFile, path, fileURI, 
									title, size, creationTime, lastModifiedTime, desc, 
									tags, strComment, postedBy);
							
						}else {
							String path = elementContentRoot.getChildText("path");
							FileShare fileShare = contactsManager.getFileShare(fileOwner);
							String sharedAs = null;
							// A content root named folder creates a Folder, anything else a File;
							// both take the path from the feed and the owner's file share.
							boolean isFolder  = elementContentRoot.getName().equals("folder");
							if(isFolder)
								file = Folder.createFolder(fileOwner, path, title, desc, size, tags, 
								creationTime, lastModifiedTime, strComment, sharedAs, sendPickupNotification,
								postedBy, fileShare, fileURI);
							else
								file = File.createFile(fileURI, fileOwner, path, title, desc, size, 
								tags, creationTime, lastModifiedTime, strComment, 
								sharedAs, sendPickupNotification, postedBy, fileShare, isVersionedFile, 
								true);
						}
					}
					
					// Every listed viewer that exists locally gets the same viewedOn time, read
					// from the content root rather than per viewer. A non-numeric value throws and
					// ends the channel.
					Element elementViewerList = elementContentRoot.getChild("viewerList");
					if(elementViewerList != null) {
						List listViewers = elementViewerList.getChildren();
						Iterator iteratorViewers = listViewers.iterator();
						while(iteratorViewers.hasNext()) {
							String viewerURI = ((Element)iteratorViewers.next()).getText();
							Person viewer = (Person)contactsManager.getRDFObject(viewerURI);
							if(viewer != null) {
								String viewedOn = elementContentRoot.getChildText("viewedOn");
								if(viewedOn != null)
									file.updateViewerList(viewer,Long.parseLong(viewedOn), true);
								
							}
						}
					}
				}
			}
		}catch(Exception e) {
			this.log.error("Error while processing channel: "+elementChannel.getAttributeValue(NODE_ID), e);
			if(errorType != SyncBoxCloudRepository.ERROR_CRITICAL)
				errorType = SyncBoxCloudRepository.WARNING;
		}
	}
	
	/**
	 * Rejects . and .., and any name containing a forward slash, a backslash or the platform
	 * separator, such as a\b or ../x.
	 */
	private static boolean isPlainFileName(String name) {
		return !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0
				&& name.indexOf('\\') < 0
				&& name.indexOf(java.io.File.separatorChar) < 0;
	}
	
	/**
	 * Each item names a workspace by title and a person by sync id. The person is added to the
	 * workspace only when both already exist locally; otherwise the item is logged and skipped.
	 */
	private void buildWSPeople(Element elementChannel) {
		
		List listItems = elementChannel.getChildren();
		try{
			Iterator iteratorItems = listItems.iterator();
			while(iteratorItems.hasNext()) {
				Element elementItem = (Element)iteratorItems.next();
				
				if(elementItem.getChildren().size() == 0)
					continue;
				
				String workspaceName = elementItem.getChildText("title");
				Workspace workspaceParent = contactsManager.getWorkspace(workspaceName);
				if(workspaceParent == null) {
					this.log.debug("Can't find the workspace("+workspaceName+").");
					continue;
				}
				
				Element elementSync = elementItem.getChild("sync", SyncConstants.NAMESPACE_SX);
				String personURI = elementSync.getAttributeValue(NODE_ID);
				Person person = (Person)contactsManager.getRDFObject(personURI);
				
				if(person != null)
					contactsManager.addUpdateContactOrWorkspace(workspaceParent, person);
				else
					this.log.debug("Can't find the person("+personURI+") to add to the workspace("+workspaceParent.getURI()+").");
			}
		}catch(Exception e) {
			this.log.error("Error while processing channel: "+elementChannel.getAttributeValue(NODE_ID), e);
			if(errorType != SyncBoxCloudRepository.ERROR_CRITICAL)
				errorType = SyncBoxCloudRepository.WARNING;
		}
	}
	
	/**
	 * A comment already known by its sync id gets its text updated. A new one is attached to the
	 * postedFor file under the feed's comment URI, or skipped when that file is not local. Errors
	 * here are logged but, unlike the other builders, leave errorType unchanged.
	 */
	private void buildComments(Element elementChannel) {
		List listItems = elementChannel.getChildren();
		try{
			Iterator iteratorItems = listItems.iterator();
			while(iteratorItems.hasNext()) {
				Element elementItem = (Element)iteratorItems.next();
				
				if(elementItem.getChildren().size() == 0)
					continue;
				
				String commentText = elementItem.getChildText("description");
				Element elementSync = elementItem.getChild("sync", SyncConstants.NAMESPACE_SX);
				String commentURI = elementSync.getAttributeValue(NODE_ID);
				Comment comment = (Comment)contactsManager.getRDFObject(commentURI);
				if(comment == null) {
					Document documentContent = builder.parse(new InputSource(new StringReader(elementItem.getChildText("content"))));
					org.jdom.Document document = new DOMBuilder().build(documentContent);
					Element elementContentRoot = document.getRootElement();
					
					String postedFor = elementContentRoot.getChildText("postedFor");
					File file = (File)contactsManager.getRDFObject(postedFor);
					if(file != null) {
						String postedBy = elementContentRoot.getChildText("postedBy");
						comment = filesManager.addComment(file, commentText, postedBy, commentURI);
					}else
						this.log.debug("File object is null.");
				}else
					filesManager.updateComment(comment, commentText);
			}
		}catch(Exception e) {
			this.log.error("Error while processing channel: "+elementChannel.getAttributeValue(NODE_ID), e);
		}
	}
	
	/**
	 * Read after a sync run; its values are the outcome codes described with the constants.
	 */
	public int getErrorType() {
		return errorType;
	}
}
