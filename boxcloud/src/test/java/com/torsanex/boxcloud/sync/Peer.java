package com.torsanex.boxcloud.sync;

import com.torsanex.boxcloud.StandIns;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.MessageFormat;

import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.sync.impl.SyncEngine;
import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.util.Constants;

/**
 * Test helper run as its own JVM by SyncTest: a second client, signed in as args[0] with
 * password args[1], with args[2] as a contact. Commands on standard input, one answer line each:
 * share PATH (shares it with the contact through FileShareWS), delete ITEM, alias ITEM LINKTO
 * (change the contact's files feed).
 */
public class Peer {

	public static void main(String[] args) throws Exception {
		StandIns.settings();
		StandIns.user(args[0], args[1]);
		ServiceRepository sr = ServiceRepository.getInstance();
		ContactsManager cm = (ContactsManager) sr.getService("com.torsanex.dragnshare.contacts");
		String contact = args[2];
		cm.addContact(contact, "Contact", null);
		StandIns.startClient();
		SyncEngine engine = (SyncEngine) sr.getService("org.cloudstack.sync");
		String feed = MessageFormat.format(Constants.FEED_CONTACT_FILES, args[0], contact.substring(7, contact.indexOf('.')));
		System.out.println("ready");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] c = line.split(" ");
			if (c[0].equals("share")) {
				System.out.println(StandIns.http("POST", "/api/fileShareWS",
						contact + "\n" + line.substring(6) + "\nd\nt\nfalse\nfalse\n0\nfalse\nfalse\nhi")[2]);
			} else if (c[0].equals("delete")) {
				engine.updateItem(feed, c[1], "", "", "<file><postedBy>" + cm.getMe().getURI() + "</postedBy></file>",
						cm.getMe().getURI(), 1, true);
				System.out.println("deleted");
			} else if (c[0].equals("alias")) {
				engine.updateItem(feed, c[1], "", "", "<alias><linkTo>" + c[2] + "</linkTo><creationTime>1</creationTime></alias>",
						cm.getMe().getURI(), 1, false);
				System.out.println("aliased");
			}
		}
		System.exit(0);
	}
}
