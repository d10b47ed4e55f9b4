/*
 * Builds the dashboard model. For each contact of the contacts service it makes a map holding the
 * Person and the items of the file share with that person, in the order getContacts iterates them.
 * The list goes into the context with the caller's shellID, and the dashboard template renders it.
 * As a LocalPage it answers only requests made on this client's own port.
 */
package com.torsanex.boxcloud.ui.web.pages;

import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.rdf.Person;

/**
 * The dashboard: the contacts with the files shared with each, and the share form.
 */
public class Dashboard extends LocalPage {

	private static final long serialVersionUID = 1L;

	public Template handleRequest(HttpServletRequest request, HttpServletResponse response, Context context) {
		ContactsManager cm = (ContactsManager) ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
		List items = new ArrayList();
		for (Iterator it = cm.getContacts().iterator(); it.hasNext();) {
			Person contact = (Person) it.next();
			Map item = new HashMap();
			item.put(Constants.CONTACT_LCASE, contact);
			item.put(Constants.FILES_LCASE, cm.getFileShare(contact).getItems());
			items.add(item);
		}
		context.put(Constants.DASHBOARD_ITEMS, items);
		// shellID is passed on as given, and is null when the request has none.
		context.put("shellID", request.getParameter("shellID"));
		return template(Constants.TEMPLATE_LIST_DASHBOARD);
	}
}
