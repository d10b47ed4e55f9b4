/*
 * Checks alice's contacts store: contacts and files persist across a repository shutdown, the
 * files service updates and removes items, the store restores from a backup file and from the
 * backup service, and URIUtils.encode escapes file URIs. Each test starts from a fresh root dir
 * made by StandIns.user and ends with a ServiceRepository shutdown. share makes Bob a contact and
 * creates one file in his share.
 */
package com.torsanex.boxcloud.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torsanex.boxcloud.StandIns;
import com.torsanex.boxcloud.contacts.model.File;
import com.torsanex.boxcloud.contacts.model.FileShare;
import com.torsanex.boxcloud.contacts.model.PropertyValuePair;
import com.torsanex.boxcloud.contacts.util.URIUtils;

import java.nio.file.Files;
import java.nio.file.Path;

import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.rdf.Person;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ContactsTest {

	static final String BOB = "http://bob.appvendor.example";
	Path root;

	@Before
	public void signIn() throws Exception {
		root = StandIns.user("alice", null);
	}

	@After
	public void stop() {
		ServiceRepository.getInstance().shutdown();
	}

	/**
	 * The service is fetched on every call rather than kept, since a test shuts the repository
	 * down midway.
	 */
	static ContactsManager contacts() {
		return (ContactsManager) ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
	}

	/**
	 * Adds Bob as a contact and creates the file name in Bob's file share, with local path
	 * /tmp/name, description d and alice's URI as its last URI argument.
	 */
	static File share(ContactsManager cm, String name) {
		Person bob = cm.addContact(BOB, "Bob", "bob@appvendor.example");
		FileShare share = cm.getFileShare(bob);
		return File.createFile("http://alice.appvendor.example/file/h/1/" + name, bob, "/tmp/" + name, name, "d", "3",
				"t", "1", "2", null, null, false, "http://alice.appvendor.example", share, false, false);
	}

	@Test
	public void contactsAndFilesSurviveReopeningTheStore() {
		File file = share(contacts(), "a.txt");
		assertEquals(1, contacts().getFileShare(contacts().getRDFObject(BOB)).getItems().size());
		assertEquals("/tmp/a.txt", file.getPath());
		assertEquals(BOB, file.getOwner().getURI());

		// After this shutdown the values checked below must come back from the stored data, not
		// from the objects made before.
		ServiceRepository.getInstance().shutdown();
		ContactsManager cm = contacts();
		assertEquals("Bob", ((Person) cm.getRDFObject(BOB)).getName());
		// getID is expected to give lowercase bob, while the name keeps Bob.
		assertEquals("bob", ((Person) cm.getRDFObject(BOB)).getID());
		assertEquals("alice@appvendor.example", cm.getMe().getEmail());
		assertEquals(1, cm.getContacts().size());
		File again = (File) cm.getFileShare(cm.getRDFObject(BOB)).getItems().get(0);
		assertEquals("d", again.getProperty(FS.description).getString());
		// getAllPersons counts two persons where getContacts counts one contact.
		assertEquals(2, cm.getAllPersons(null, false).size());
	}

	@Test
	public void filesManagerUpdatesAllOrNothingAndRemoves() {
		ContactsManager cm = contacts();
		File file = share(cm, "b.txt");
		FilesManager fm = (FilesManager) ServiceRepository.getInstance().getService("com.torsanex.boxcloud.files");
		fm.updateFile(file, new PropertyValuePair[] { new PropertyValuePair(FS.timeStamp, "9") });
		assertEquals("9", ((File) cm.getRDFObject(file.getURI())).getProperty(FS.timeStamp).getString());

		// A null entry anywhere in the array makes the whole update fail, so the timestamp stays 9
		// instead of becoming 10.
		fm.updateFile(file, new PropertyValuePair[] { new PropertyValuePair(FS.timeStamp, "10"), null });
		assertEquals("9", ((File) cm.getRDFObject(file.getURI())).getProperty(FS.timeStamp).getString());

		// Removing the item from Bob deletes the file object itself, not only its entry in the
		// share.
		fm.removeItem(file, cm.getRDFObject(BOB));
		assertNull(cm.getRDFObject(file.getURI()));
		assertEquals(0, cm.getFileShare(cm.getRDFObject(BOB)).getItems().size());
	}

	@Test
	public void databaseRestoresFromBackupAndSnapshot() throws Exception {
		ContactsManager cm = contacts();
		cm.addContact(BOB, "Bob", null);
		Path backup = root.resolve("backup.rdf");
		// boxcloud.rdf in the root dir is copied while it holds only Bob, so the backup lacks
		// Carol.
		Files.copy(root.resolve("boxcloud.rdf"), backup);
		Files.write(root.resolve("junk.rdf"), "not a store".getBytes());

		// restoreBoxCloudDatabase returns 1 for a file that is not a store and for a missing file,
		// and 0 on success, after which Carol is gone.
		assertEquals(1, cm.restoreBoxCloudDatabase(root.resolve("junk.rdf").toString()));
		assertEquals(1, cm.restoreBoxCloudDatabase(root.resolve("missing.rdf").toString()));
		cm.addContact("http://carol.appvendor.example", "Carol", null);
		assertEquals(0, cm.restoreBoxCloudDatabase(backup.toString()));
		assertNull(cm.getRDFObject("http://carol.appvendor.example"));

		cm.addContact("http://carol.appvendor.example", "Carol", null);
		BackupRestoreService brs = (BackupRestoreService) ServiceRepository.getInstance().getService("com.torsanex.boxcloud.contacts.BackupRestoreService");
		// restoreRDF takes no file; it returns 0 and again drops Carol while keeping Bob.
		assertEquals(0, brs.restoreRDF());
		assertNull(cm.getRDFObject("http://carol.appvendor.example"));
		assertEquals("Bob", ((Person) cm.getRDFObject(BOB)).getName());
	}

	@Test
	public void uriEncoding() {
		// A space becomes %20 and é becomes its two UTF-8 bytes %C3%A9, while the colon and
		// slashes of the URI stay.
		assertEquals("http://a.example/file/1/my%20file%C3%A9.txt", URIUtils.encode("http://a.example/file/1/my fileé.txt"));
		// An existing escape is kept as it is, not encoded again to %2520.
		assertEquals("a%20b", URIUtils.encode("a%20b"));
		// The characters #, ', + and ? in the file name are escaped as well.
		assertEquals("http://a.example/file/1/a%23b%20it%27s%2B%3F.txt", URIUtils.encode("http://a.example/file/1/a#b it's+?.txt"));
	}
}
