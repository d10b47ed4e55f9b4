/*
 * Tests local web pages through StandIns.http, whose answer holds the status at index 0 and the
 * body at index 2. They cover the validation of the sign-in form and the settings it changes, the
 * connection test before and after p2p sign-in, the dashboard listing of a share, the contact
 * allowance of the free plan, and a dashboard request that arrives over the peer route instead of
 * locally. Each test starts the network and a user itself, and stop shuts the services down.
 */
package com.torsanex.boxcloud.ui.web.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torsanex.boxcloud.StandIns;
import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.contacts.model.File;
import com.torsanex.boxcloud.contacts.ui.dialogs.PageViewer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.P2PServiceIF;
import org.cloudstack.p2webserver.P2WebServer;
import org.cloudstack.rdf.Person;
import org.junit.After;
import org.junit.Test;

/** Needs the XMPP server of the README (prosody) with the account alice/alicepw. */
public class PagesTest {

	@After
	public void stop() {
		ServiceRepository.getInstance().shutdown();
	}

	/**
	 * The id and password go into the query string as given, with an empty body; on success the
	 * shellID s7 shows up again in the redirect target.
	 */
	static String signIn(String id, String password) throws Exception {
		return StandIns.http("POST", "/authenticate/signin?shellID=s7&userId=" + id + "&password=" + password, "")[2];
	}

	@Test
	public void signInRefusesEmptyFieldsAndWrongPasswordsThenSetsTheUser() throws Exception {
		StandIns.startNetwork();
		StandIns.user("nobody", null);
		SettingsManager sm = SettingsManager.getInstance();
		// The flag is static and outlives a test, so it is reset here and the checks below see
		// only this test's sign-in.
		PageViewer.isSignInFinished = false;
		assertTrue(signIn("", "x").contains("Please enter your user id."));
		assertTrue(signIn("alice", "").contains("Please enter your password."));
		assertTrue(signIn("alice", "wrong").contains("Sign-in failed"));
		assertFalse(PageViewer.isSignInFinished);
		// Failed attempts leave the user set by StandIns.user untouched.
		assertEquals("nobody@appvendor.example", sm.getUserId());

		// A correct password switches the user id, UID, host id and password together and marks
		// sign-in as finished.
		assertTrue(signIn("alice", "alicepw").contains("webSWTBridge?shellID=s7"));
		assertTrue(PageViewer.isSignInFinished);
		assertEquals("alice@appvendor.example", sm.getUserId());
		assertEquals("http://alice.appvendor.example", sm.getUID());
		assertEquals("alice", sm.getHostId());
		assertEquals("alicepw", sm.getPassword());
	}

	@Test
	public void connectionTestFollowsTheNetworkAndDashboardListsShares() throws Exception {
		StandIns.startNetwork();
		StandIns.user("alice", "alicepw");
		// The page reports failed before p2p signIn and succeeded after it.
		assertTrue(StandIns.http("GET", "/boxcloud/connectionTest", null)[2].contains("failed"));
		((P2PServiceIF) ServiceRepository.getInstance().getService("org.cloudstack.p2p")).signIn();
		assertTrue(StandIns.http("GET", "/boxcloud/connectionTest", null)[2].contains("succeeded"));

		ContactsManager cm = (ContactsManager) ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
		Person bob = cm.addContact("http://bob.appvendor.example", "Bob", null);
		// The dashboard lists the contact as "name (URI)" and links the file through openFile with
		// its URI.
		File.createFile("http://alice.appvendor.example/file/h/1/plan.txt", bob, "/tmp/plan.txt", "plan.txt", "", "1", "", "1", "1",
				null, null, false, "", cm.getFileShare(bob), false, false);
		String page = StandIns.http("GET", "/contact/alice/dashboard", null)[2];
		assertTrue(page.contains("Bob (http://bob.appvendor.example)"));
		assertTrue(page.contains("openFile('http://alice.appvendor.example/file/h/1/plan.txt')"));
	}

	@Test
	public void addContactKeepsTheFreePlansAllowanceAndLocalPagesAnswerOnlyThisClient() throws Exception {
		StandIns.startNetwork();
		StandIns.user("alice", "alicepw");
		// The free plan allows three contacts; each add answers with the contact's URI.
		for (String id : new String[] { "bob", "carol", "dave" }) {
			assertEquals("http://" + id + ".appvendor.example", StandIns.http("POST", "/contact/alice/addContact", id)[2]);
		}
		String[] refused = StandIns.http("POST", "/contact/alice/addContact", "erin");
		// A fourth distinct contact is refused with 403 and an explanatory body.
		assertEquals("403", refused[0]);
		assertTrue(refused[2].startsWith("Your plan does not allow more contacts."));
		// Adding bob again answers 200 and the count stays at three, so a repeat does not use up
		// the allowance.
		assertEquals("200", StandIns.http("POST", "/contact/alice/addContact", "bob")[0]);
		ContactsManager cm = (ContactsManager) ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
		assertEquals(3, cm.getContacts().size());

		((P2WebServer) ServiceRepository.getInstance().getService("org.cloudstack.p2webserver")).startJXTAListener();
		((P2PServiceIF) ServiceRepository.getInstance().getService("org.cloudstack.p2p")).signIn();
		// Uses alice's host name instead of localhost after the JXTA listener and p2p signIn are
		// started.
		HttpURLConnection peer = (HttpURLConnection) new URL("http://alice.appvendor.example/contact/alice/dashboard").openConnection();
		assertEquals(403, peer.getResponseCode()); // through the peer route
	}
}
