/*
 * Turns a stored file or folder into one item of a per-pair feed. The feed URI comes from the
 * sharer's id and the owner's id. The item's content is an XML element with chosen properties, the
 * modified time and the viewers' URIs, which the sync engine receives together with the title and
 * description.
 */
package com.torsanex.boxcloud.contacts.util;

import com.torsanex.boxcloud.contacts.FS;
import com.torsanex.boxcloud.contacts.model.Folder;
import com.torsanex.boxcloud.util.Constants;

import java.text.MessageFormat;
import java.util.Iterator;

import org.cloudstack.core.service.ServiceIF;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.rdf.Person;
import org.cloudstack.rdf.repository.Literal;
import org.cloudstack.rdf.repository.RDFObject;
import org.cloudstack.sync.impl.SyncEngine;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Keeps the sync feeds peers pull the shared files from (service
 * com.torsanex.boxcloud.SyncRepositoryService).
 */
public class SyncRepositoryService implements ServiceIF {

	/**
	 * Only these properties are copied, each only when set, and in this order.
	 */
	private static final String[] CONTENT = { FS.postedBy, FS.size, FS.tags, FS.versionedFile,
			FS.sendPickupNotification, FS.version, FS.parentFile, FS.viewedOn };

	/**
	 * Puts item, shared with owner by the user uid, into the feed of the files uid shares with
	 * owner (util Constants.FEED_CONTACT_FILES), its sync version raised by updates.
	 */
	public void addUpdateItemInSync(RDFObject owner, RDFObject item, String uid, int updates) {
		String sharerId = uid.substring(uid.indexOf("//") + 2, uid.indexOf('.'));
		// owner must be a Person, or the cast throws ClassCastException.
		String feedURI = MessageFormat.format(Constants.FEED_CONTACT_FILES, sharerId, ((Person) owner).getID());
		Element content = new Element(item instanceof Folder ? Constants.FOLDER_LCASE : Constants.FILE_LCASE);
		for (int i = 0; i < CONTENT.length; i++) {
			Literal value = item.getProperty(CONTENT[i]);
			if (value != null) {
				content.addContent(new Element(CONTENT[i]).setText(value.getString()));
			}
		}
		// Always added, with empty text when lastModifed is unset.
		content.addContent(new Element("modifiedTime").setText(text(item, FS.lastModifed)));
		Element viewers = new Element("viewerList");
		for (Iterator it = item.getCollection(FS.viewedBy).iterator(); it.hasNext();) {
			viewers.addContent(new Element(Constants.PERSON_LCASE).setText(((RDFObject) it.next()).getURI()));
		}
		content.addContent(viewers);
		SyncEngine engine = (SyncEngine) ServiceRepository.getInstance().getService("org.cloudstack.sync");
		// Title and description are sent as empty strings when unset; updates is passed through
		// unchanged.
		engine.updateItem(feedURI, item.getURI(), text(item, FS.title), text(item, FS.description),
				new XMLOutputter().outputString(content), uid, updates, false);
	}

	private static String text(RDFObject item, String property) {
		Literal value = item.getProperty(property);
		return value == null ? "" : value.getString();
	}
}
