/*
 * Stores a shared file as an RDF object whose properties are strings keyed by FS. Each factory
 * opens its own session and transaction. createFile and Folder.createFolder go through create,
 * which fills the properties and adds the new object to a FileShare's items. createFileForVersion
 * fills a version and appends it to the parent's fileVersions. A RuntimeException rolls all of
 * these writes back and the factory returns null, so callers must check for null.
 */
package com.torsanex.boxcloud.contacts.model;

import com.torsanex.boxcloud.contacts.FS;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.rdf.Person;
import org.cloudstack.rdf.repository.Literal;
import org.cloudstack.rdf.repository.RDFObject;
import org.cloudstack.rdf.repository.RDFStoreIF;
import org.cloudstack.rdf.repository.SessionIF;
import org.cloudstack.rdf.repository.Transaction;

/**
 * A shared file: its local path and what the sharer said of it, in the FileShare of the contact it
 * is exchanged with (its owner).
 */
public class File extends RDFObject {

	private static final Log log = LogFactory.getLog(File.class);

	public String getPath() {
		Literal path = getProperty(FS.path);
		// Null when the path property was never set, which sharedFile in FileShareUtility
		// tolerates.
		return path == null ? null : path.getString();
	}

	/** The contact whose FileShare holds this file. */
	public RDFObject getOwner() {
		Literal owner = getProperty(FS.owner);
		// Resolves the stored owner URI through the session this file currently holds.
		return owner == null ? null : getSession().getRDFObject(owner.getString());
	}

	/** Adds (or, with add false, removes) a viewer, and when the file was viewed. */
	public void updateViewerList(Person viewer, long viewedOn, boolean add) {
		// Opens no session or transaction of its own, unlike the factories below, and acts in the
		// session the file holds.
		if (add) {
			addToCollection(FS.viewedBy, viewer);
		} else {
			removeFromCollection(FS.viewedBy, viewer);
		}
		// viewedOn is rewritten on removal as well as on addition, as a decimal string of
		// milliseconds.
		setProperty(FS.viewedOn, String.valueOf(viewedOn));
	}

	/**
	 * Passes File.class as the stored type; Folder.createFolder sends Folder.class through the
	 * same create.
	 */
	public static File createFile(String uri, RDFObject owner, String path, String title, String desc, String size,
			String tags, String creationTime, String lastModified, String comment, String sharedAs,
			boolean sendPickupNotification, String postedBy, FileShare fileShare, boolean versionedFile,
			boolean received) {
		return (File) create(File.class, uri, owner, path, title, desc, size, tags, creationTime, lastModified,
				comment, sharedAs, sendPickupNotification, postedBy, fileShare, versionedFile, received);
	}

	/** A version of parent, stored at path and listed among the parent's versions. */
	public static File createFileForVersion(RDFObject owner, File parent, String path, String uri, String title,
			String size, String creationTime, String lastModified, String desc, String tags, String comment,
			String postedBy) {
		SessionIF session = store().openSession();
		Transaction tx = session.beginTransaction();
		try {
			File version = (File) session.createRDFObject(uri, File.class);
			// A version gets no sharedAs, sendPickupNotification and versionedFile false, and
			// received true.
			fill(version, owner, path, title, desc, size, tags, creationTime, lastModified, comment, null, false,
					postedBy, false, true);
			// The parent joins this session so that reading its versions and adding the new one
			// commit together with the version.
			parent.setSession(session);
			version.setProperty(FS.parentFile, parent.getURI());
			// Counted before the addition below: a parent holding 2 versions gives this one
			// version "3". Swapping the two lines would make it "4".
			version.setProperty(FS.version, String.valueOf(parent.getCollection(FS.fileVersions).size() + 1));
			parent.addToCollection(FS.fileVersions, version);
			tx.commit();
			return version;
		} catch (RuntimeException e) {
			tx.rollback();
			log.error("Cannot create the version " + uri, e);
			return null;
		} finally {
			session.close();
		}
	}

	static RDFObject create(Class type, String uri, RDFObject owner, String path, String title, String desc,
			String size, String tags, String creationTime, String lastModified, String comment, String sharedAs,
			boolean sendPickupNotification, String postedBy, FileShare fileShare, boolean versionedFile,
			boolean received) {
		SessionIF session = store().openSession();
		Transaction tx = session.beginTransaction();
		try {
			// type sets the stored class; the cast holds because Folder extends File.
			File file = (File) session.createRDFObject(uri, type);
			fill(file, owner, path, title, desc, size, tags, creationTime, lastModified, comment, sharedAs,
					sendPickupNotification, postedBy, versionedFile, received);
			// The share joins this session so that the new item and its place in items commit or
			// roll back together.
			fileShare.setSession(session);
			fileShare.addToCollection(FS.items, file);
			tx.commit();
			return file;
		} catch (RuntimeException e) {
			// The rollback also undoes createRDFObject, so a failed call leaves neither the file
			// nor the share entry.
			tx.rollback();
			log.error("Cannot create " + uri, e);
			return null;
		} finally {
			// Runs on success and failure alike, so every session opened here is closed.
			session.close();
		}
	}

	/**
	 * Booleans are stored as "true" or "false". A null owner throws a NullPointerException at the
	 * first line, which the calling factory catches, rolls back and turns into null.
	 */
	private static void fill(File file, RDFObject owner, String path, String title, String desc, String size,
			String tags, String creationTime, String lastModified, String comment, String sharedAs,
			boolean sendPickupNotification, String postedBy, boolean versionedFile, boolean received) {
		file.setProperty(FS.owner, owner.getURI());
		file.setProperty(FS.path, path);
		file.setProperty(FS.title, title);
		file.setProperty(FS.description, desc);
		file.setProperty(FS.size, size);
		file.setProperty(FS.tags, tags);
		file.setProperty(FS.creationTime, creationTime);
		file.setProperty(FS.timeStamp, lastModified);
		file.setProperty(FS.lastModifed, lastModified);
		file.setProperty(FS.comment, comment);
		file.setProperty(FS.sharedAs, sharedAs);
		file.setProperty(FS.sendPickupNotification, String.valueOf(sendPickupNotification));
		file.setProperty(FS.postedBy, postedBy);
		file.setProperty(FS.versionedFile, String.valueOf(versionedFile));
		file.setProperty(FS.received, String.valueOf(received));
	}

	private static RDFStoreIF store() {
		return (RDFStoreIF) ServiceRepository.getInstance().getService("org.cloudstack.rdf.repository");
	}
}
