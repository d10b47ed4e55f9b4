package com.torsanex.boxcloud.ui.web.pages;

import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.resource.BoxCloudResource;
import com.torsanex.boxcloud.resource.Keys;
import com.torsanex.boxcloud.ui.features.AccountManager;
import com.torsanex.boxcloud.ui.features.Feature;
import com.torsanex.boxcloud.util.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.p2p.P2PService;
import org.cloudstack.rdf.repository.RDFUtilities;

/**
 * Makes the recipient the share form names (a user id such as bob, bob@domain, or mailto:address)
 * a contact, if not yet one, and answers its URI. A new contact beyond what the user's plan allows
 * is refused (403) with the upgrade text.
 */
public class AddContact extends LocalPage {

	private static final long serialVersionUID = 1L;

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String recipient = new BufferedReader(new InputStreamReader(req.getInputStream(), Constants.ENC_UTF8)).readLine();
		recipient = recipient == null ? "" : recipient.trim();
		if (recipient.length() == 0 || recipient.startsWith(Constants.MAILTO) && recipient.indexOf('@') < 0) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "No recipient");
			return;
		}
		String uri, name, email;
		if (recipient.startsWith(Constants.MAILTO)) {
			uri = recipient;
			email = recipient.substring(Constants.MAILTO.length());
			name = email;
		} else if (recipient.startsWith(Constants.HTTP)) {
			uri = recipient;
			email = RDFUtilities.getUserId(uri);
			name = email.substring(0, email.indexOf('@'));
		} else {
			email = recipient.indexOf('@') < 0 ? recipient + "@" + P2PService.getXmppDomain() : recipient;
			uri = RDFUtilities.createUserURI(email);
			name = email.substring(0, email.indexOf('@'));
		}
		ContactsManager cm = (ContactsManager) ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
		if (cm.getRDFObject(uri) == null && !isMoreContactsAllowed(cm.getContacts().size())) {
			resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
			resp.setContentType(Constants.TEXT_PLAIN);
			resp.getWriter().print(BoxCloudResource.getText(Keys.CONTACTS_NOTIFY_UPGRADE));
			return;
		}
		cm.addContact(uri, name, email);
		resp.setContentType(Constants.TEXT_PLAIN);
		resp.getWriter().print(uri);
	}

	/** Whether the plan allows one contact more than count: -1 is no limit, an unknown plan none. */
	private static boolean isMoreContactsAllowed(int count) {
		AccountManager am = AccountManager.getInstance();
		am.getAccountPlan(); // loads the plan if it is not yet
		String allowance = am.getFeaturePropertyValue(Feature.CONTACTS);
		return "-1".equals(allowance) || allowance != null && count < Integer.parseInt(allowance);
	}
}
