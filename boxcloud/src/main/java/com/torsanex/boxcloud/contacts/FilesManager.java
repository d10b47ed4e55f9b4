package com.torsanex.boxcloud.contacts;

import com.torsanex.boxcloud.contacts.model.File;
import com.torsanex.boxcloud.contacts.model.PropertyValuePair;
import com.torsanex.boxcloud.util.Constants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceIF;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.rdf.repository.RDFObject;
import org.cloudstack.rdf.repository.RDFStoreIF;
import org.cloudstack.rdf.repository.SessionIF;
import org.cloudstack.rdf.repository.Transaction;

/**
 * Changes to shared files, each in one transaction (service com.torsanex.boxcloud.files).
 */
public class FilesManager implements ServiceIF {

	private static Log log = LogFactory.getLog(FilesManager.class);

	/** Gives the file all the values, or none of them when one fails. */
	public void updateFile(File file, PropertyValuePair[] values) {
		SessionIF session = store().openSession();
		Transaction tx = session.beginTransaction();
		try {
			file.setSession(session);
			for (int i = 0; i < values.length; i++) {
				file.setProperty(values[i].getProperty(), values[i].getValue());
			}
			tx.commit();
		} catch (RuntimeException e) {
			tx.rollback();
			log.error("Cannot update " + file.getURI(), e);
		} finally {
			session.close();
		}
	}

	/** Takes item out of the share kept with sharedWith and out of the store. */
	public void removeItem(RDFObject item, RDFObject sharedWith) {
		ContactsManager contactsManager = (ContactsManager) ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
		RDFObject share = contactsManager.getFileShare(sharedWith);
		SessionIF session = store().openSession();
		Transaction tx = session.beginTransaction();
		try {
			share.setSession(session);
			share.removeFromCollection(FS.items, item);
			session.delete(item);
			tx.commit();
		} catch (RuntimeException e) {
			tx.rollback();
			log.error("Cannot remove " + item.getURI(), e);
		} finally {
			session.close();
		}
	}

	/** An alias of file for owner (the file's URI with /alias/ for /file/), linked to the file. */
	public RDFObject createAliasForFile(RDFObject owner, File file) {
		String uri = file.getURI().replaceFirst(Constants.FILE_REPLACE, Constants.ALIAS_REPLACE);
		SessionIF session = store().openSession();
		Transaction tx = session.beginTransaction();
		try {
			RDFObject alias = session.createRDFObject(uri, RDFObject.class);
			alias.setProperty(FS.linkTo, file.getURI());
			alias.setProperty(FS.owner, owner.getURI());
			file.setSession(session);
			file.addToCollection(FS.aliases, alias);
			tx.commit();
			return alias;
		} catch (RuntimeException e) {
			tx.rollback();
			log.error("Cannot create an alias of " + file.getURI(), e);
			return null;
		} finally {
			session.close();
		}
	}

	private RDFStoreIF store() {
		return (RDFStoreIF) ServiceRepository.getInstance().getService("org.cloudstack.rdf.repository");
	}
}
