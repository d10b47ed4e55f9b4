/*
 * Drives the program's web server over real HTTP through StandIns.http, after StandIns.user sets
 * up alice with a fresh temporary root dir. Each test seeds data through the contacts service or
 * the bridge listeners, then makes requests and checks the status, content type or body. The
 * @After method shuts the ServiceRepository down after every test.
 */
package com.torsanex.boxcloud.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torsanex.boxcloud.StandIns;
import com.torsanex.boxcloud.contacts.ContactsManager;
import com.torsanex.boxcloud.contacts.model.File;
import com.torsanex.boxcloud.webswt.controllers.WebSWTBridge;
import com.torsanex.boxcloud.webswt.event.WebSWTBridgeListener;
import com.torsanex.metarepository.RepositoryManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.rdf.ModelChangedListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WebServerTest {

	Path root;
	ContactsManager cm;

	@Before
	public void start() throws Exception {
		root = StandIns.user("alice", null);
		cm = (ContactsManager) ServiceRepository.getInstance().getService("com.torsanex.dragnshare.contacts");
	}

	@After
	public void stop() {
		ServiceRepository.getInstance().shutdown();
	}

	@Test
	public void contactsListIsSortedXmlOrYaml() throws Exception {
		cm.addContact("http://zoe.appvendor.example", "zoe", "zoe@x");
		cm.addContact("http://bob.appvendor.example", "Bob", "bob@x");
		cm.addContact("http://bob2.appvendor.example", "bob", "bob2@x"); // same name ignoring case
		cm.addContact("http://anon.appvendor.example", null, null);
		String[] xml = StandIns.http("GET", "/api/getContactsList?type=xml", null);
		assertTrue(xml[1].startsWith("text/xml"));
		// Names are sorted ignoring case, so Bob comes before zoe, and both entries named bob stay
		// in the list.
		assertTrue(xml[2].indexOf("<name>Bob</name>") < xml[2].indexOf("<name>zoe</name>"));
		assertTrue(xml[2].contains("<uri>http://bob.appvendor.example</uri>"));
		assertTrue(xml[2].contains("<uri>http://bob2.appvendor.example</uri>"));
		// The contact with a null name is expected before every named one, since Bob is the first
		// name in the order.
		assertTrue(xml[2].indexOf("<uri>http://anon.appvendor.example</uri>") < xml[2].indexOf("<name>Bob</name>"));
		String[] yaml = StandIns.http("GET", "/api/getContactsList", null);
		assertTrue(yaml[1].startsWith("text/plain"));
		// Without type=xml the list comes as text/plain YAML: each contact is an item with quoted
		// name, uri and email, the later keys indented four spaces.
		assertTrue(yaml[2].contains("- name: \"Bob\"\n    uri: \"http://bob.appvendor.example\"\n    email: \"bob@x\""));
	}

	@Test
	public void loadMarkupStreamsTheContactsMarkupOfAKnownFile() throws Exception {
		String uri = "http://alice.appvendor.example/file/c0ffee/1/a b.txt";
		// The file URI is stored with its space written as %20, while the request below sends the
		// space URL-encoded, so loadMarkup must find the file under either form.
		File f = File.createFile(uri.replace(" ", "%20"), cm.addContact("http://bob.appvendor.example", "Bob", null), "/x/a b.txt",
				"a", "", "1", "", "1", "1", null, null, false, "", cm.getFileShare(cm.getRDFObject("http://bob.appvendor.example")), false, false);
		RepositoryManager rm = (RepositoryManager) ServiceRepository.getInstance().getService("com.torsanex.metarepository");
		// The repository dir is set here because startClient is not called. The markup goes into
		// the folder getAbsoluteRepositoryPath makes for the local path /x/a b.txt, under the name
		// of the URI segment after /file/.
		rm.setRepositoryDir(root.resolve("repository").toString());
		Files.write(Path.of(rm.getAbsoluteRepositoryPath(f.getPath()), "c0ffee.xml"), "<markup/>".getBytes());

		String[] known = StandIns.http("GET", "/api/loadMarkup?fileURI=" + java.net.URLEncoder.encode(uri, "UTF-8"), null);
		assertEquals("<markup/>", known[2]);
		assertTrue(known[1].contains("xml"));
		// For a file URI the contacts do not know, an empty body is expected.
		assertEquals("", StandIns.http("GET", "/api/loadMarkup?fileURI=http://alice.appvendor.example/file/x/1/none", null)[2]);
	}

	@Test
	public void bridgeGetClosesTheMatchingShellAndPostFiresModelListeners() throws Exception {
		// closed[0] and closed[1] count closeShell calls on the listeners with shell ids a and b;
		// changes[0] counts model changes.
		final int[] closed = new int[2], changes = new int[1];
		WebSWTBridgeListener a = shell("a", closed, 0), b = shell("b", closed, 1);
		ModelChangedListener model = new ModelChangedListener() {
			public void modelChanged() { changes[0]++; }
		};
		WebSWTBridge.addWebSWTCloseListener(a);
		WebSWTBridge.addWebSWTCloseListener(b);
		WebSWTBridge.addModelChangedListener(model);
		try {
			// A GET naming shellID b must close only the listener whose getShellID is b.
			assertEquals("200", StandIns.http("GET", "/webswt/webSWTBridge?shellID=b", null)[0]);
			assertEquals(0, closed[0]);
			assertEquals(1, closed[1]);
			// A POST answers Done and fires the registered model listener once.
			assertEquals("Done", StandIns.http("POST", "/webswt/webSWTBridge", "x")[2].trim());
			assertEquals(1, changes[0]);
		} finally {
			// The listeners are registered through static methods of WebSWTBridge, so they are
			// removed in finally to keep them from reaching other tests.
			WebSWTBridge.removeWebSWTCloseListener(a);
			WebSWTBridge.removeWebSWTCloseListener(b);
			WebSWTBridge.removeModelChangedListener(model);
		}
	}

	/**
	 * Makes a listener that reports id as its shell id and counts its closes in closed[i].
	 */
	static WebSWTBridgeListener shell(final String id, final int[] closed, final int i) {
		return new WebSWTBridgeListener() {
			public String getShellID() { return id; }
			public void closeShell() { closed[i]++; }
		};
	}
}
