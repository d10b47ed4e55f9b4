/*
 * Checks presence tracking against a live XMPP server on localhost port 5222. Alice signs in with
 * Bob as a contact, while a separate Smack connection logs Bob in and, later, out. The test
 * follows the PresenceManager's connection and roster listeners while Bob appears and then
 * disappears.
 */
package com.torsanex.boxcloud.presence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torsanex.boxcloud.StandIns;
import com.torsanex.boxcloud.contacts.ContactsManager;

import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.p2p.ConnectionListener;
import org.cloudstack.p2p.P2PServiceIF;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.After;
import org.junit.Test;

/** Needs the XMPP server of the README (prosody) with the accounts alice/alicepw and bob/bobpw. */
public class PresenceTest {

	static final String BOB = "bob@appvendor.example";

	@After
	public void stop() {
		ServiceRepository.getInstance().shutdown();
	}

	static void await(Callable<Boolean> condition) throws Exception {
		// 300 tries with a 50 ms sleep between them bound the wait to about 15 seconds; the last
		// check fails the test if the condition still does not hold.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	@Test
	public void aliceSeesBobComeAndGoOnceTheRendezvousSessionOpens() throws Exception {
		StandIns.startNetwork();
		StandIns.user("alice", "alicepw");
		ServiceRepository sr = ServiceRepository.getInstance();
		((ContactsManager) sr.getService("com.torsanex.dragnshare.contacts")).addContact("http://bob.appvendor.example", "Bob", BOB);
		XMPPConnection bob = new XMPPConnection("localhost", 5222, "appvendor.example");
		bob.login("bob", "bobpw", "test");

		final PresenceManager pm = (PresenceManager) sr.getService("com.torsanex.boxcloud.presence");
		final AtomicInteger established = new AtomicInteger(), changes = new AtomicInteger();
		// Both listeners are added before signIn, so the first established connection and Bob's
		// first presence change are counted.
		pm.addConnectionListener(new ConnectionListener() {
			public void connecting() {}
			public void connectionEstablished() { established.incrementAndGet(); }
			public void connectionClosed() {}
		});
		pm.addRosterListener(new RosterListener() {
			public void entriesAdded(Collection c) {}
			public void entriesUpdated(Collection c) {}
			public void entriesDeleted(Collection c) {}
			public void presenceChanged(String user) {
				if (user.equals(BOB)) changes.incrementAndGet();
			}
		});
		((P2PServiceIF) sr.getService("org.cloudstack.p2p")).signIn();

		await(() -> established.get() == 1);
		// Compared as strings after concatenation, so the status must print as ONLINE.
		assertEquals("org.cloudstack.p2p.ConnectionState.ONLINE", "org.cloudstack.p2p.ConnectionState." + pm.getStatus());
		await(() -> pm.getPresence(BOB) != null);
		assertEquals(Presence.Type.AVAILABLE, pm.getPresence(BOB).getType());
		// The count seen while Bob was online is kept, so the wait after he leaves needs at least
		// one more change.
		int seen = changes.get();
		assertTrue(seen > 0);

		bob.close();
		await(() -> pm.getPresence(BOB) == null && changes.get() > seen);
		// Once Bob is offline, getPresences for him is null as well as getPresence.
		assertNull(pm.getPresences(BOB));

		pm.shutdown(); // the watcher stops with the service
		// find(null) lists every job, and none may still be named Checking XMPP session... after
		// the shutdown.
		for (Job job : Job.getJobManager().find(null)) {
			assertNotEquals("Checking XMPP session...", job.getName());
		}
	}
}
