/*
 * Stand-in for outside code (the cloudstack rdf library), written from its callers in this
 * program: a store file that cannot be read.
 */
package org.cloudstack.rdf.repository;

public class CorruptedStoreException extends Exception {

	private static final long serialVersionUID = 1L;

	public CorruptedStoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
