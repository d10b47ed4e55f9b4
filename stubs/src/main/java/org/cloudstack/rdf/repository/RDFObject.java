/*
 * Stand-in for outside code (the cloudstack rdf library), written from its callers in this
 * program: a stored object with a URI, string properties and collections of other objects.
 * Subclasses need a public no-argument constructor; the store makes them.
 */
package org.cloudstack.rdf.repository;

import java.util.ArrayList;
import java.util.List;

public class RDFObject {

	private String uri;
	private RDFStore.Record record;
	private Session session;

	void bind(String uri, RDFStore.Record record) {
		this.uri = uri;
		this.record = record;
	}

	public String getURI() {
		return uri;
	}

	/** Changes made through this object belong to the session's open transaction. */
	public void setSession(SessionIF session) {
		this.session = (Session) session;
	}

	public SessionIF getSession() {
		return session;
	}

	/** The value of property p, or null when it is not set. */
	public Literal getProperty(String p) {
		synchronized (session.lock()) {
			String value = record.properties.get(p);
			return value == null ? null : new Literal(value);
		}
	}

	/** Sets property p; null removes it. */
	public void setProperty(String p, String value) {
		synchronized (session.lock()) {
			session.changing(uri, record);
			if (value == null) {
				record.properties.remove(p);
			} else {
				record.properties.put(p, value);
			}
			session.saveUnlessInTransaction();
		}
	}

	/** The objects in collection p that are still stored, in the order they were added. */
	public List getCollection(String p) {
		List<String> uris;
		synchronized (session.lock()) {
			List<String> c = record.collections.get(p);
			uris = c == null ? new ArrayList<String>() : new ArrayList<String>(c);
		}
		List<RDFObject> objects = new ArrayList<RDFObject>();
		for (String u : uris) {
			RDFObject o = session.getRDFObject(u);
			if (o != null) {
				objects.add(o);
			}
		}
		return objects;
	}

	/** Adds o to collection p unless it is there already. */
	public void addToCollection(String p, RDFObject o) {
		synchronized (session.lock()) {
			ArrayList<String> c = record.collections.get(p);
			if (c != null && c.contains(o.getURI())) {
				return;
			}
			session.changing(uri, record);
			if (c == null) {
				c = new ArrayList<String>();
				record.collections.put(p, c);
			}
			c.add(o.getURI());
			session.saveUnlessInTransaction();
		}
	}

	public void removeFromCollection(String p, RDFObject o) {
		synchronized (session.lock()) {
			ArrayList<String> c = record.collections.get(p);
			if (c == null || !c.contains(o.getURI())) {
				return;
			}
			session.changing(uri, record);
			c.remove(o.getURI());
			session.saveUnlessInTransaction();
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RDFObject && uri != null && uri.equals(((RDFObject) o).uri);
	}

	@Override
	public int hashCode() {
		return uri == null ? 0 : uri.hashCode();
	}

	@Override
	public String toString() {
		return uri;
	}
}
