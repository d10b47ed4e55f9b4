package com.torsanex.boxcloud;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.P2PService;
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
}
