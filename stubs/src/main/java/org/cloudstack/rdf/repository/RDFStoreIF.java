/*
 * Stand-in for outside code (the cloudstack rdf library), written from its callers in this
 * program: the object store behind contacts and files.
 */
package org.cloudstack.rdf.repository;

public interface RDFStoreIF {

	SessionIF openSession();

	/** (Re)reads the store file under the settings' root dir; a missing file gives an empty store. */
	void load() throws CorruptedStoreException;

	/** Replaces the content with the store saved in file, and saves it as the store file. */
	void restore(String file) throws CorruptedStoreException;

	/** The file the store is saved to. */
	String getStoreFile();
}
