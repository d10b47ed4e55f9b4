/*
 * For each path, looks in the recipient's FileShare for a File with the same absolute path. When
 * there is none, it picks the first free URI and creates one; otherwise it rewrites the
 * description, tags, size and times through FilesManager. Each file it ends up with goes into the
 * sync feed and, for a Person whose URI starts with Constants.HTTP, is also published over pubsub.
 * The counter and recipient name stay on the instance and feed getInfoOnFileShare.
 */
package com.torsanex.boxcloud.contacts.ui.actions;

import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.contacts.FS;
import com.torsanex.boxcloud.contacts.FilesManager;
import com.torsanex.boxcloud.contacts.model.File;
import com.torsanex.boxcloud.contacts.model.FileShare;
import com.torsanex.boxcloud.contacts.model.PropertyValuePair;
import com.torsanex.boxcloud.contacts.util.SyncRepositoryService;
import com.torsanex.boxcloud.contacts.util.URIUtils;
import com.torsanex.boxcloud.resource.BoxCloudResource;
import com.torsanex.boxcloud.resource.Keys;
import com.torsanex.boxcloud.util.Constants;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.xmpp.pubsub.PubSubService;
import org.cloudstack.rdf.Person;
import org.cloudstack.rdf.repository.RDFObject;

/**
 * Shares local files with a contact: each becomes a File in the contact's FileShare and an item
 * of the feed the contact syncs from, and a contact who is a user is told of it at once.
 */
public class FileShareUtility {

	private static Log log = LogFactory.getLog(FileShareUtility.class);

	/**
	 * Never reset, so a second doFileShareViaWeb call on the same instance adds to the first
	 * call's count.
	 */
	private int numberOfSharedFiles = 0;
	/**
	 * The name from the latest call; it stays empty until a call gets past the null check.
	 */
	private String recipientName = "";

	/**
	 * Shares the files at paths with recipient (a Person or a mailto: recipient) on behalf of
	 * sharer; a file already shared with the recipient is refreshed, not added again.
	 */
	public void doFileShareViaWeb(String[] paths, RDFObject recipient, Person sharer, String desc, String tags,
			String comments, boolean versionFile, boolean cache, boolean notify, String access, boolean pickupNotify) {
		// With no recipient nothing is shared and neither field changes.
		if (recipient == null) {
			log.error("No recipient to share with");
			return;
		}
		ServiceRepository sr = ServiceRepository.getInstance();
		ContactsManager contactsManager = (ContactsManager) sr.getService("com.torsanex.dragnshare.contacts");
		FilesManager filesManager = (FilesManager) sr.getService("com.torsanex.boxcloud.files");
		SyncRepositoryService syncRepository = (SyncRepositoryService) sr.getService("com.torsanex.boxcloud.SyncRepositoryService");
		PubSubService pubsub = (PubSubService) sr.getService("org.cloudstack.pubsub");
		String uid = SettingsManager.getInstance().getUID();
		// With no sharer, the posts go out under the signed-in user's UID.
		String postedBy = sharer == null ? uid : sharer.getURI();
		// A recipient that is not a Person, or a Person with no name, is shown by its URI.
		recipientName = recipient instanceof Person && ((Person) recipient).getName() != null
				? ((Person) recipient).getName() : recipient.getURI();
		FileShare share = contactsManager.getFileShare(recipient);
		// String.hashCode can be negative and then prints in two's complement, so -1 gives
		// "ffffffff".
		String contactHash = Integer.toHexString(recipient.getURI().hashCode());
		for (int i = 0; i < paths.length; i++) {
			// Paths are trimmed first; directories and missing paths are logged and skipped.
			java.io.File local = new java.io.File(paths[i].trim());
			if (!local.isFile()) {
				log.error("Not a file to share: " + paths[i]);
				continue;
			}
			String size = String.valueOf(local.length());
			String modified = String.valueOf(local.lastModified());
			// Matching uses the absolute path, so the same file given by a relative path is
			// refreshed instead of added.
			File file = sharedFile(share, local.getAbsolutePath());
			if (file == null) {
				// Starts at the item count plus one. With 3 items it tries n=4, and if .../4/name
				// is already stored it tries 5, and so on.
				int n = share.getItems().size() + 1;
				while (contactsManager.getRDFObject(uri(uid, contactHash, n, local.getName())) != null) {
					n++;
				}
				// creationTime is the moment of sharing, while the file's own modified time goes
				// to lastModified.
				file = File.createFile(uri(uid, contactHash, n, local.getName()), recipient, local.getAbsolutePath(),
						local.getName(), desc, size, tags, String.valueOf(System.currentTimeMillis()), modified, comments,
						access, pickupNotify, postedBy, share, versionFile, false);
			} else {
				// FilesManager logs a failed update itself and reports nothing back, so the file
				// is still synced and counted below.
				filesManager.updateFile(file, new PropertyValuePair[] { new PropertyValuePair(FS.description, desc),
						new PropertyValuePair(FS.tags, tags), new PropertyValuePair(FS.size, size),
						new PropertyValuePair(FS.timeStamp, modified), new PropertyValuePair(FS.lastModifed, modified) });
			}
			// Null only when createFile failed and rolled back.
			if (file == null) {
				continue;
			}
			syncRepository.addUpdateItemInSync(recipient, file, postedBy, 1);
			// Only a Person with an HTTP URI is told at once; other recipients get the file only
			// through the sync feed.
			if (recipient instanceof Person && recipient.getURI().startsWith(Constants.HTTP)) {
				pubsub.publish(recipient.getURI(), file.getURI());
			}
			// Counts refreshed files as well as new ones.
			numberOfSharedFiles++;
		}
	}

	/**
	 * Scans the items one by one; path.equals also handles a file whose getPath is null.
	 */
	private static File sharedFile(FileShare share, String path) {
		for (Iterator it = share.getItems().iterator(); it.hasNext();) {
			File file = (File) it.next();
			if (path.equals(file.getPath())) {
				return file;
			}
		}
		return null;
	}

	/** &lt;owner UID&gt;/file/&lt;contactHash&gt;/&lt;n&gt;/&lt;name&gt; */
	private static String uri(String uid, String contactHash, int n, String name) {
		// The name is percent-encoded so that it stays one path segment.
		// FilesManager.createAliasForFile derives an alias URI by replacing FILE_REPLACE in this
		// URI.
		return uid + Constants.FILE_REPLACE + contactHash + Constants.SLASH + n + Constants.SLASH + URIUtils.encode(name);
	}

	public int getNumberOfSharedFiles() {
		return numberOfSharedFiles;
	}

	/** How many files were shared, and with whom. */
	public String getInfoOnFileShare() {
		// The message gets the running count and the latest recipient's name.
		return BoxCloudResource.getFormattedString(Keys.CONTACTS_FILE_SHARE_INFO,
				new Object[] { Integer.valueOf(numberOfSharedFiles), recipientName });
	}
}
