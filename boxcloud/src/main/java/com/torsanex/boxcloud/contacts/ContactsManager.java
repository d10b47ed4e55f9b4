package com.torsanex.boxcloud.contacts;

import com.torsanex.boxcloud.contacts.model.FileShare;
import com.torsanex.boxcloud.ui.wizards.CorruptedDatabaseRecoveryDialog;
import com.torsanex.boxcloud.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceIF;
import org.cloudstack.core.service.ServiceLifeCycleIF;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.rdf.Person;
import org.cloudstack.rdf.repository.CorruptedStoreException;
import org.cloudstack.rdf.repository.RDFObject;
import org.cloudstack.rdf.repository.RDFStoreIF;
import org.cloudstack.rdf.repository.RDFUtilities;
import org.cloudstack.rdf.repository.SessionIF;
import org.cloudstack.rdf.vocabulary.UCW;
import org.cloudstack.webservices.UserWS;
import org.cloudstack.webservices.model.User;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The user's contacts and the file share kept with each (service com.torsanex.dragnshare.contacts).
 */
public class ContactsManager implements ServiceIF, ServiceLifeCycleIF {

	private static Log log = LogFactory.getLog(ContactsManager.class);

	private RDFStoreIF store;
	private SessionIF session;
	private boolean started = false;

	public synchronized void init() {
		if (started) {
			return;
		}
		store = (RDFStoreIF) ServiceRepository.getInstance().getService("org.cloudstack.rdf.repository");
		session = store.openSession();
		try {
			store.load();
			backupRestoreService().snapshot();
		} catch (CorruptedStoreException e) {
			log.error("The contacts database cannot be read", e);
			final Display display = Display.getDefault();
			display.syncExec(new Runnable() {
				public void run() {
					new CorruptedDatabaseRecoveryDialog(new Shell(display)).open();
				}
			});
		}
		started = true;
	}

	public void shutdown() {
		session.close();
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public RDFObject getRDFObject(String uri) {
		return session.getRDFObject(uri);
	}

	/** The signed-in user, stored on first use under the settings' UID. */
	public Person getMe() {
		SettingsManager sm = SettingsManager.getInstance();
		Person me = (Person) getRDFObject(sm.getUID());
		return me != null ? me : addContact(sm.getUID(), sm.getHostId(), sm.getUserId());
	}

	/**
	 * The person stored under uri, created with the given name and e-mail (and, for a user, the
	 * peer id the directory gives) when there is none.
	 */
	public Person addContact(String uri, String name, String email) {
		Person person = (Person) getRDFObject(uri);
		if (person == null) {
			person = (Person) session.createRDFObject(uri, Person.class);
			person.setProperty(Person.NAME, name);
			person.setProperty(Person.EMAIL, email);
			if (uri.startsWith(Constants.HTTP)) {
				// a user: the peer id the directory knows the user by
				Object user = UserWS.findUserById(RDFUtilities.getUserId(uri));
				if (user instanceof User) {
					person.setProperty(UCW.jxtaID, ((User) user).getUserJxtauri());
				} else {
					log.error("No peer id for " + uri + ": " + user);
				}
			}
		}
		return person;
	}

	/** Every person but the user. */
	public List getContacts() {
		List contacts = getAllPersons(null, false);
		contacts.remove(getRDFObject(SettingsManager.getInstance().getUID()));
		return contacts;
	}

	/** Every person, the user included (every caller passes no filter and no sorting). */
	public List getAllPersons(String filter, boolean sortByName) {
		return new ArrayList(session.getRDFObjects(Person.class));
	}

	/** The files exchanged with contact, an empty share when there are none yet. */
	public FileShare getFileShare(RDFObject contact) {
		String uri = contact.getURI() + Constants.SLASH + Constants.FILESHARE;
		FileShare share = (FileShare) getRDFObject(uri);
		if (share == null) {
			share = (FileShare) session.createRDFObject(uri, FileShare.class);
			share.setProperty(FS.contact, contact.getURI());
		}
		return share;
	}

	/** Replaces the database with a backup file: 0 when done, 1 when the file cannot be read. */
	public int restoreBoxCloudDatabase(String backupFile) {
		try {
			store.restore(backupFile);
			backupRestoreService().snapshot();
			return Constants.SUCCESS;
		} catch (CorruptedStoreException e) {
			log.error("Cannot restore the database from " + backupFile, e);
			return Constants.FAILURE;
		}
	}

	private BackupRestoreService backupRestoreService() {
		return (BackupRestoreService) ServiceRepository.getInstance().getService("com.torsanex.boxcloud.contacts.BackupRestoreService");
	}
}
