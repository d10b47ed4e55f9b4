package com.torsanex.boxcloud.contacts.model;

import com.torsanex.boxcloud.contacts.FS;

import java.util.List;

import org.cloudstack.rdf.repository.RDFObject;

/**
 * The files exchanged with one contact.
 */
public class FileShare extends RDFObject {

	/** The files and folders of this share. */
	public List getItems() {
		return getCollection(FS.items);
	}
}
