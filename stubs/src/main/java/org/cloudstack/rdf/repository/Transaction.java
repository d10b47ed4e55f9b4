/*
 * Stand-in for outside code (the cloudstack rdf library), written from its callers in this
 * program: commit saves the store to its file; rollback undoes this transaction's changes.
 */
package org.cloudstack.rdf.repository;

import java.util.LinkedHashMap;
import java.util.Map;

public class Transaction {

	private final RDFStore store;
	private final Session session;
	/** uri -> the record as it was before this transaction touched it, null if it was new. */
	private final Map<String, RDFStore.Record> before = new LinkedHashMap<String, RDFStore.Record>();

	Transaction(RDFStore store, Session session) {
		this.store = store;
		this.session = session;
	}

	void touch(String uri, RDFStore.Record current) {
		if (!before.containsKey(uri)) {
			before.put(uri, current == null ? null : current.copy());
		}
	}

	public void commit() {
		session.end(this);
		store.save();
		before.clear();
	}

	public void rollback() {
		session.end(this);
		store.undo(before);
		before.clear();
	}
}
