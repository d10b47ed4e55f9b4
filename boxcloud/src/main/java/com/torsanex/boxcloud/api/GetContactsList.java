/*
 * Lists the contacts known to ContactsManager for the API. Each Person among them goes into a
 * sorted set that is put in the template context as "contacts". The base class then picks the XML
 * or YAML template that renders it.
 */
package com.torsanex.boxcloud.api;

import com.torsanex.boxcloud.contacts.ContactsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.rdf.Person;

public class GetContactsList extends BaseAPIAction {
	
	private static final long serialVersionUID = 1L;
	private static final String GROUP_MAP = "groupMap";
	
	/**
	 * Copies only Person entries into the sorted set; other contact objects are skipped.
	 */
	private void addContacts(ContactsManager contactsManager, SortedSet contacts) {
		
		List unsorted = new ArrayList();
		
		Iterator allContacts = contactsManager.getContacts().iterator();
		
		while (allContacts.hasNext()) {
			Object object = allContacts.next();
			if (object instanceof Person) {
				contacts.add((Person) object);
				unsorted.add((Person) object);
			}
		}
	}
	
	@Override
	public Template handleRequest(HttpServletRequest request,
			HttpServletResponse response, Context context) {
		
		ContactsManager contactsManager = (ContactsManager) ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
		
		// A TreeSet drops elements that compare as equal, so contacts with the same name and the
		// same URI appear once. With compareToIgnoreCase, "Alice" sorts before "bob".
		SortedSet contacts = Collections.synchronizedSortedSet(new TreeSet(
				new Comparator() {
					public int compare(Object p1, Object p2) {
						String n1 = ((Person) p1).getName(), n2 = ((Person) p2).getName();
						// Nameless contacts first, then by name ignoring case; the URI keeps
						// same-named contacts apart
						int byName = n1 == null ? (n2 == null ? 0 : -1) : (n2 == null ? 1 : n1.compareToIgnoreCase(n2));
						return byName != 0 ? byName : ((Person) p1).getURI().compareTo(((Person) p2).getURI());
					}
				}));
		
		
		addContacts(contactsManager, contacts);
		
		
		
		context.put("contacts", contacts);
		
		return super.handleRequest(request, response, context);
	}

		
	
}
