package com.torsanex.boxcloud;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import com.torsanex.boxcloud.feeds.RSSFeedProvider;
import com.torsanex.metarepository.RepositoryManager;

import org.apache.commons.io.FileUtils;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.P2PService;
import org.cloudstack.p2p.P2PServiceIF;
import org.cloudstack.p2p.xmpp.pubsub.PubSubService;
import org.cloudstack.p2webserver.P2WebServer;
import org.cloudstack.standin.StandInNetwork;

/**
 * Test helper: the stand-in network in this JVM (the hosts file it keeps is the one surefire
 * gives -Djdk.net.hosts.file), and the settings of a signed-in user as the program sets them.
 */
public class StandIns {

	/** Known to the directory since 31 days before the tests start. */
	public static final String OLD_USER = "dora@appvendor.example";

	private static StandInNetwork network;

	public static synchronized void startNetwork() throws IOException {
		if (network == null) {
			File data = new File("target/standin");
			FileUtils.deleteDirectory(data);
			data.mkdirs();
			Files.write(new File(data, "created.properties").toPath(),
					(OLD_USER + "=" + (System.currentTimeMillis() - 31L * 24 * 3600 * 1000)).getBytes());
			network = new StandInNetwork(data, 80);
		}
		settings();
	}

	/** The settings BoxCloudApplication and BoxCloudWorkbenchAdvisor give every client. */
	public static void settings() {
		P2PService.createProfile(StandIns.class.getResourceAsStream("/com/torsanex/boxcloud/profile.xml"));
		SettingsManager sm = SettingsManager.getInstance();
		sm.setWebservicesURL("http://webservices.product.example/ws");
		sm.setRendezvousURL("http://www.product.example/network/rendezvous.txt");
	}

	/** Settings of the user name@appvendor.example with a fresh root dir; returns the root dir. */
	public static Path user(String name, String password) throws IOException {
		Path root = Files.createTempDirectory(name);
		SettingsManager sm = SettingsManager.getInstance();
		sm.setRootDir(root + "/");
		sm.setUserId(name + "@appvendor.example");
		sm.setUID("http://" + name + ".appvendor.example");
		sm.setHostId(name);
		sm.setPassword(password);
		return root;
	}

	/** Starts the signed-in user's services as BoxCloudWorkbenchWindowAdvisor.preWindowOpen does. */
	public static void startClient() {
		ServiceRepository sr = ServiceRepository.getInstance();
		((P2WebServer) sr.getService("org.cloudstack.p2webserver")).startJXTAListener();
		P2PServiceIF p2p = (P2PServiceIF) sr.getService("org.cloudstack.p2p");
		p2p.loadChannels();
		p2p.signIn();
		((PubSubService) sr.getService("org.cloudstack.pubsub")).setFeedProvider(new RSSFeedProvider());
		sr.getService("com.torsanex.boxcloud.sync");
		sr.getService("com.torsanex.boxcloud.presence");
		((RepositoryManager) sr.getService("com.torsanex.metarepository")).setRepositoryDir(SettingsManager.getInstance().getRootDir() + "repository/");
	}

	/** {status, content type, body} of a request to the program's web server. */
	public static String[] http(String method, String path, String body) throws Exception {
		P2WebServer ws = (P2WebServer) ServiceRepository.getInstance().getService("org.cloudstack.p2webserver");
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + ws.getPort() + path).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			c.getOutputStream().write(body.getBytes("UTF-8"));
		}
		int code = c.getResponseCode();
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		return new String[] { String.valueOf(code), c.getContentType(), in == null ? "" : new String(in.readAllBytes(), "UTF-8") };
	}
}
