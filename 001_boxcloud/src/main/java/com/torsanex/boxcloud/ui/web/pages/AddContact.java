package com.torsanex.boxcloud.ui.web.pages;

import com.torsanex.boxcloud.contacts.ContactsManager;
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
 * a contact, if not yet one, and answers its URI.
 */
public class AddContact extends Page {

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
		cm.addContact(uri, name, email);
		resp.setContentType(Constants.TEXT_PLAIN);
		resp.getWriter().print(uri);
	}
}
