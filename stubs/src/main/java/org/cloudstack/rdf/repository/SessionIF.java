/*
 * Stand-in for outside code (the cloudstack rdf library), written from its callers in this
 * program: a unit of work on the store.
 */
package org.cloudstack.rdf.repository;

import java.util.List;

public interface SessionIF {

	/** Changes made through this session's objects until commit or rollback belong to it. */
	Transaction beginTransaction();

	/** The object stored under uri, as an instance of its stored class; null if there is none. */
	RDFObject getRDFObject(String uri);

	/** Every stored object of the given class or its subclasses. */
	List getRDFObjects(Class type);

	/** A new object of the given class under uri, or the stored one if uri is taken. */
	RDFObject createRDFObject(String uri, Class type);

	void delete(RDFObject object);

	void close();
}
