package com.torsanex.boxcloud.contacts;

import com.torsanex.boxcloud.util.Constants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceIF;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.rdf.repository.CorruptedStoreException;
import org.cloudstack.rdf.repository.RDFStoreIF;

/**
 * Keeps a snapshot of the database after each good load, and restores it on request.
 */
public class BackupRestoreService implements ServiceIF {

	private static Log log = LogFactory.getLog(BackupRestoreService.class);

	private static final String SNAPSHOT = ".snapshot";

	private RDFStoreIF store() {
		return (RDFStoreIF) ServiceRepository.getInstance().getService("org.cloudstack.rdf.repository");
	}

	/** Copies the database file, when there is one, to its snapshot. */
	public void snapshot() {
		File db = new File(store().getStoreFile());
		if (!db.isFile()) {
			return;
		}
		try {
			Files.copy(db.toPath(), new File(db.getPath() + SNAPSHOT).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			log.error("Cannot take a snapshot of " + db, e);
		}
	}

	/** Brings back the last snapshot: 0 when done, 1 when there is none or it cannot be read. */
	public int restoreRDF() {
		try {
			store().restore(store().getStoreFile() + SNAPSHOT);
			return Constants.SUCCESS;
		} catch (CorruptedStoreException e) {
			log.error("Cannot restore the snapshot", e);
			return Constants.FAILURE;
		}
	}
}
