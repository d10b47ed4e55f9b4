/*
 * Stand-in for outside code (the cloudstack rdf library), written from its callers in this
 * program: service org.cloudstack.rdf.repository, an in-memory object store saved to
 * <rootDir>/boxcloud.rdf on every commit.
 */
package org.cloudstack.rdf.repository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceIF;
import org.cloudstack.core.util.SettingsManager;

public class RDFStore implements RDFStoreIF, ServiceIF {

	private static final Log log = LogFactory.getLog(RDFStore.class);

	private static final String STORE_FILE = "boxcloud.rdf";

	/** One stored object: its class, properties and collections (uris of other objects). */
	static class Record implements Serializable {
		private static final long serialVersionUID = 1L;
		String type;
		HashMap<String, String> properties = new HashMap<String, String>();
		HashMap<String, ArrayList<String>> collections = new HashMap<String, ArrayList<String>>();

		Record copy() {
			Record r = new Record();
			r.type = type;
			r.properties.putAll(properties);
			for (Map.Entry<String, ArrayList<String>> e : collections.entrySet()) {
				r.collections.put(e.getKey(), new ArrayList<String>(e.getValue()));
			}
			return r;
		}

		void setFrom(Record r) {
			type = r.type;
			properties = r.properties;
			collections = r.collections;
		}
	}

	private LinkedHashMap<String, Record> records;

	public String getStoreFile() {
		return new File(SettingsManager.getInstance().getRootDir(), STORE_FILE).getPath();
	}

	public synchronized void load() throws CorruptedStoreException {
		records = read(new File(getStoreFile()));
	}

	public synchronized void restore(String file) throws CorruptedStoreException {
		File source = new File(file);
		if (!source.isFile()) {
			throw new CorruptedStoreException("No store file at " + file, null);
		}
		records = read(source);
		save();
	}

	@SuppressWarnings("unchecked")
	private static LinkedHashMap<String, Record> read(File file) throws CorruptedStoreException {
		if (!file.exists()) {
			return new LinkedHashMap<String, Record>();
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (LinkedHashMap<String, Record>) in.readObject();
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			throw new CorruptedStoreException("Cannot read the store " + file, e);
		}
	}

	public SessionIF openSession() {
		return new Session(this);
	}

	/** The live records; the store file is read at first use, and an unreadable one is replaced by an empty store. */
	synchronized Map<String, Record> records() {
		if (records == null) {
			try {
				load();
			} catch (CorruptedStoreException e) {
				log.error("Starting with an empty store", e);
				records = new LinkedHashMap<String, Record>();
			}
		}
		return records;
	}

	synchronized void save() {
		File file = new File(getStoreFile());
		File temp = new File(file.getPath() + ".tmp");
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
			out.writeObject(new LinkedHashMap<String, Record>(records()));
		} catch (IOException e) {
			log.error("Cannot save the store to " + file, e);
			return;
		}
		try {
			Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			log.error("Cannot save the store to " + file, e);
		}
	}

	synchronized void undo(Map<String, Record> before) {
		Map<String, Record> live = records();
		for (Map.Entry<String, Record> e : before.entrySet()) {
			if (e.getValue() == null) {
				live.remove(e.getKey());
				continue;
			}
			Record current = live.get(e.getKey());
			if (current == null) {
				live.put(e.getKey(), e.getValue());
			} else {
				current.setFrom(e.getValue());
			}
		}
	}

	synchronized List<String> urisOf(Class<?> type) {
		List<String> uris = new ArrayList<String>();
		for (Map.Entry<String, Record> e : records().entrySet()) {
			try {
				if (type.isAssignableFrom(Class.forName(e.getValue().type))) {
					uris.add(e.getKey());
				}
			} catch (ClassNotFoundException ex) {
				log.warn("Unknown stored class " + e.getValue().type);
			}
		}
		return uris;
	}
}
