/*
 * Stand-in for outside code (the cloudstack rdf library), written from its callers in this
 * program: a session on the RDFStore; objects it hands out write through it.
 */
package org.cloudstack.rdf.repository;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class Session implements SessionIF {

	private static final Log log = LogFactory.getLog(Session.class);

	private final RDFStore store;
	private Transaction transaction;

	Session(RDFStore store) {
		this.store = store;
	}

	public Transaction beginTransaction() {
		transaction = new Transaction(store, this);
		return transaction;
	}

	void end(Transaction t) {
		if (transaction == t) {
			transaction = null;
		}
	}

	public RDFObject getRDFObject(String uri) {
		if (uri == null) {
			return null;
		}
		RDFStore.Record record;
		synchronized (store) {
			record = store.records().get(uri);
		}
		if (record == null) {
			return null;
		}
		try {
			RDFObject o = (RDFObject) Class.forName(record.type).getDeclaredConstructor().newInstance();
			o.bind(uri, record);
			o.setSession(this);
			return o;
		} catch (ReflectiveOperationException e) {
			log.error("Cannot create an object of the stored class " + record.type, e);
			return null;
		}
	}

	public List getRDFObjects(Class type) {
		List<RDFObject> objects = new ArrayList<RDFObject>();
		for (String uri : store.urisOf(type)) {
			RDFObject o = getRDFObject(uri);
			if (o != null) {
				objects.add(o);
			}
		}
		return objects;
	}

	public RDFObject createRDFObject(String uri, Class type) {
		synchronized (store) {
			if (!store.records().containsKey(uri)) {
				RDFStore.Record record = new RDFStore.Record();
				record.type = type.getName();
				changing(uri, null);
				store.records().put(uri, record);
				saveUnlessInTransaction();
			}
		}
		return getRDFObject(uri);
	}

	public void delete(RDFObject object) {
		synchronized (store) {
			RDFStore.Record record = store.records().get(object.getURI());
			if (record != null) {
				changing(object.getURI(), record);
				store.records().remove(object.getURI());
				saveUnlessInTransaction();
			}
		}
	}

	/** Called before an object of this session changes, so a rollback can undo it. */
	void changing(String uri, RDFStore.Record record) {
		if (transaction != null) {
			transaction.touch(uri, record);
		}
	}

	/** Changes outside a transaction are saved at once. */
	void saveUnlessInTransaction() {
		if (transaction == null) {
			store.save();
		}
	}

	Object lock() {
		return store;
	}

	public void close() {
		if (transaction != null) {
			log.warn("Session closed with an open transaction: rolling it back");
			transaction.rollback();
		}
	}
}
