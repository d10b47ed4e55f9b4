/*
 * Holds the property and collection names that File.fill writes, FilesManager and FileShareUtility
 * update, and SyncRepositoryService copies into feed content, so the code that writes a stored
 * file and the code that reads it use the same keys.
 */
package com.torsanex.boxcloud.contacts;

import com.torsanex.boxcloud.util.Constants;

/**
 * Property and collection names of the stored files, folders and file shares.
 */
public class FS {

	public static final String path = Constants.PATH;
	public static final String title = Constants.TITLE;
	public static final String description = Constants.DESCRIPTION;
	public static final String size = Constants.SIZE;
	public static final String tags = Constants.TAGS;
	/**
	 * File.fill writes this from its creationTime argument, and FileShareUtility passes the moment
	 * of sharing in milliseconds, not the file's own date.
	 */
	public static final String creationTime = "creationTime";
	/**
	 * File.fill sets timeStamp and lastModifed from the same lastModified argument, and
	 * FileShareUtility refreshes both together; SyncRepositoryService sends lastModifed as
	 * modifiedTime.
	 */
	public static final String timeStamp = Constants.TIME_STAMP;
	public static final String lastModifed = Constants.LAST_MODIFIED;
	public static final String comment = Constants.COMMENT;
	public static final String sharedAs = Constants.SHARED_AS;
	public static final String sendPickupNotification = Constants.SEND_PICKUP_NOTIFICATION;
	public static final String postedBy = Constants.POSTED_BY;
	public static final String versionedFile = Constants.VERSIONED_FILE;
	/**
	 * A version's number: the parent's fileVersions count plus one at the time
	 * File.createFileForVersion made it.
	 */
	public static final String version = Constants.VERSION;
	public static final String parentFile = "parentFile";
	public static final String received = "received";
	/**
	 * The URI of the contact whose FileShare holds the file; File.getOwner resolves it back to an
	 * object.
	 */
	public static final String owner = Constants.OWNER;
	public static final String viewedOn = Constants.VIEWED_ON;
	public static final String linkTo = Constants.LINK_TO;
	/**
	 * Set on a FileShare by ContactsManager.getFileShare to the URI of its contact.
	 */
	public static final String contact = Constants.CONTACT_LCASE;

	/** Collections */
	public static final String items = "items";
	/**
	 * Persons added or removed by File.updateViewerList, sent by URI in the feed's viewerList.
	 */
	public static final String viewedBy = Constants.VIEWED_BY;
	public static final String fileVersions = Constants.FILE_VERSIONS;
	public static final String aliases = Constants.ALIASES;
}
