/*
 * Creates a shared folder through File.create with the type Folder.class, so it joins a
 * FileShare's items like a file and the sync feed tags it as a folder.
 */
package com.torsanex.boxcloud.contacts.model;

import org.cloudstack.rdf.repository.RDFObject;

/**
 * A shared folder.
 */
public class Folder extends File {

	public static Folder createFolder(RDFObject owner, String path, String title, String desc, String size,
			String tags, String creationTime, String lastModified, String comment, String sharedAs,
			boolean sendPickupNotification, String postedBy, FileShare fileShare, String uri) {
		// versionedFile is fixed to false and received to true; uri comes last in this signature.
		return (Folder) create(Folder.class, uri, owner, path, title, desc, size, tags, creationTime,
				lastModified, comment, sharedAs, sendPickupNotification, postedBy, fileShare, false, true);
	}
}
