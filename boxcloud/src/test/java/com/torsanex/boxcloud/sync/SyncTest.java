/*
 * Tests sharing files with a contact through the fileShareWS endpoint and the sync feeds, first
 * inside one client and then between this JVM, signed in as alice, and a Peer child process signed
 * in as bob. The peer is driven over its standard input and output, one answer line per command,
 * so each command is followed by reading its answer before the next one is sent. Services live in
 * the ServiceRepository singleton, so stop shuts them down after each test and kills the peer if
 * one was started. await polls for results that arrive asynchronously.
 */
package com.torsanex.boxcloud.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torsanex.boxcloud.StandIns;
import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.contacts.FS;
import com.torsanex.boxcloud.contacts.model.File;
import com.torsanex.boxcloud.presence.PresenceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.Callable;

import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.p2p.ConnectionState;
import org.cloudstack.p2p.torrent.DownloadManager;
import org.cloudstack.sync.impl.SyncEngine;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Test;

/** Needs the XMPP server of the README (prosody) with the accounts alice/alicepw and bob/bobpw. */
public class SyncTest {

	static final String ALICE = "http://alice.appvendor.example", BOB = "http://bob.appvendor.example";
	/**
	 * The child JVM of the second test; it stays null in the first test, which is why stop checks
	 * it.
	 */
	Process peer;

	@After
	public void stop() {
		if (peer != null) {
			peer.destroy();
		}
		// Shuts every service started through the repository, newest first, and forgets them, so
		// the next test creates fresh ones.
		ServiceRepository.getInstance().shutdown();
	}

	/**
	 * Tries up to 400 times with 50 ms sleeps, about 20 seconds, then checks once more so that a
	 * condition still false fails as an assertion instead of returning quietly; exceptions from
	 * the condition propagate.
	 */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	/**
	 * Both tests start as alice with bob as a contact; here the third argument of addContact is
	 * bob's chat address, where Peer passes null.
	 */
	ContactsManager signIn() throws Exception {
		StandIns.startNetwork();
		StandIns.user("alice", "alicepw");
		ContactsManager cm = (ContactsManager) ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
		cm.addContact(BOB, "Bob", "bob@appvendor.example");
		return cm;
	}

	@Test
	public void localShareOfTwoFilesWithAContact() throws Exception {
		ContactsManager cm = signIn();
		Path a = Files.write(Files.createTempFile("a", ".txt"), "a".getBytes()), b = Files.write(Files.createTempFile("b", ".txt"), "b".getBytes());
		// The first line names the contact and the second joins both paths with "#####"; the
		// answer counts the files shared.
		String body = BOB + "\n" + a + "#####" + b + "\ndesc\ntag\nfalse\nfalse\n0\nfalse\nfalse\nhello";
		assertEquals("Success#####2 file(s) shared with Bob.", StandIns.http("POST", "/api/fileShareWS", body)[2]);
		// Sharing a again still answers one file, yet the share keeps two items and the feed shows
		// updates="2", so a repeat share updates the existing item.
		assertEquals("Success#####1 file(s) shared with Bob.", StandIns.http("POST", "/api/fileShareWS", BOB + "\n" + a + "\n\n\nfalse\nfalse\n0\nfalse\nfalse")[2]);
		assertEquals(2, cm.getFileShare(cm.getRDFObject(BOB)).getItems().size());
		// Items keep the order of their first share: a at index 0, b at index 1.
		File shared = (File) cm.getFileShare(cm.getRDFObject(BOB)).getItems().get(1);
		assertEquals(b.toString(), shared.getPath());
		assertTrue(shared.getURI().startsWith(ALICE + "/file/"));

		String feed = ((SyncEngine) ServiceRepository.getInstance().getService("org.cloudstack.sync"))
				.getFeed("http://alice.appvendor.example/contact/bob/files/feed");
		assertTrue(feed.contains("id=\"" + shared.getURI() + "\""));
		assertTrue(feed.contains("updates=\"2\"")); // the file shared again
		// A path that does not exist counts zero files and turns the answer to Failed.
		assertEquals("Failed#####0 file(s) shared with Bob.", StandIns.http("POST", "/api/fileShareWS", BOB + "\n/no/such\n\n\nfalse\nfalse\n0\nfalse\nfalse")[2]);
	}

	@Test
	public void filesSharedByAPeerArePushedAndPulled() throws Exception {
		final ContactsManager cm = signIn();
		StandIns.startClient();
		final PresenceManager pm = (PresenceManager) ServiceRepository.getInstance().getService("com.torsanex.boxcloud.presence");
		// The peer starts only once alice is online, so the feed bob publishes can reach this
		// client.
		await(() -> pm.getStatus() == ConnectionState.ONLINE);

		// The child runs on this JVM's java binary, class path and hosts-file property, so both
		// clients resolve the same host names; its stderr goes to a log file and its stdout
		// carries the answers.
		peer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"), Peer.class.getName(), "bob", "bobpw", ALICE)
				.redirectError(new java.io.File("target/peer.log")).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(peer.getInputStream()));
		// Autoflush sends each command at once; without it a command could stay buffered while
		// readLine blocks waiting for its answer.
		PrintWriter in = new PrintWriter(peer.getOutputStream(), true);
		assertEquals("ready", out.readLine());

		// 700 KiB from a fixed seed, so the content is the same on every run; the name holds '#',
		// an apostrophe, spaces and non-ASCII letters to check that it survives the transfer
		// unchanged.
		byte[] data = new byte[700 * 1024];
		new Random(3).nextBytes(data);
		Path shared = Files.write(Files.createTempDirectory("bob").resolve("r#port it's résumé.bin"), data);
		in.println("share " + shared);
		// The answer names the contact "Contact", the display name Peer gave alice.
		assertEquals("Success#####1 file(s) shared with Contact.", out.readLine());
		final Path downloaded = Path.of(DownloadManager.getDownloadDirectory(), "r#port it's résumé.bin");
		// pushed: the feed bob published reaches SyncManager.processFeed, which downloads the file
		await(() -> Files.exists(downloaded));
		assertArrayEquals(data, Files.readAllBytes(downloaded));
		// Removed so the pull below has to download the file again.
		Files.delete(downloaded);

		// pulled: UserSyncJob merges bob's feed, downloads the file and records it
		UserSyncJob job = new UserSyncJob("test");
		job.run(new NullProgressMonitor());
		job.cancel();
		await(() -> Files.exists(downloaded));
		assertArrayEquals(data, Files.readAllBytes(downloaded));
		// Index 0 is bob's file; both its owner and its postedBy property are bob.
		final File file = (File) cm.getFileShare(cm.getRDFObject(BOB)).getItems().get(0);
		assertEquals(BOB, file.getOwner().getURI());
		assertEquals(BOB, file.getProperty(FS.postedBy).getString());
		// Normalized before comparing, so "." or ".." elements in the stored path still match.
		assertEquals(downloaded.toString(), Path.of(file.getPath()).normalize().toString());

		// an item bob deleted goes; an alias item links to a file that is here
		String bobsURI = BOB + file.getURI().substring(ALICE.length());
		in.println("delete " + bobsURI);
		assertEquals("deleted", out.readLine());
		Path mine = Files.write(Files.createTempFile("mine", ".txt"), "m".getBytes());
		StandIns.http("POST", "/api/fileShareWS", BOB + "\n" + mine + "\n\n\nfalse\nfalse\n0\nfalse\nfalse");
		// alice's own file lands at index 1, behind bob's file; the alias from bob links to it.
		final File myFile = (File) cm.getFileShare(cm.getRDFObject(BOB)).getItems().get(1);
		in.println("alias " + BOB + "/alias/1 " + myFile.getURI());
		assertEquals("aliased", out.readLine());
		// A later item checks that merging goes on past the alias.
		in.println("share " + Files.write(shared.resolveSibling("later.txt"), "l".getBytes())); // an item after the alias
		assertEquals("Success#####1 file(s) shared with Contact.", out.readLine());
		job.run(new NullProgressMonitor());
		job.cancel();
		// After the pull, the deleted item is gone, myFile has exactly one alias, and later.txt is
		// in the share.
		assertNull(cm.getRDFObject(file.getURI()));
		assertEquals(1, ((File) cm.getRDFObject(myFile.getURI())).getCollection(FS.aliases).size());
		assertTrue(cm.getFileShare(cm.getRDFObject(BOB)).getItems().stream().anyMatch(f -> ((File) f).getPath().endsWith("later.txt")));
	}
}
