/*
 * Stand-in for outside code (the cloudstack core library), written from its callers in this
 * program: the process-wide settings, and the logging they configure (commons-logging's JUL
 * backend, to <rootDir>/<logFilename> and, with -stdout, to the standard output).
 */
package org.cloudstack.core.util;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

public class SettingsManager {

	private static SettingsManager instance;

	private String userId;
	private String uid;
	private String hostId;
	private String rootDir;
	private String deploymentMode = "production";
	private String autoUpdate = "true";
	private String logFilename;
	private String webservicesURL;
	private String productName;
	private String version;
	private String networkId;
	private String networkName;
	private String networkDesc;
	private String rendezvousURL;
	private String relayURL;
	private int webPort = 0;
	private int torrentPort = 0;
	private String password;
	private String jxtaId;

	private Level logLevel = Level.INFO;
	private boolean logToStdout = false;
	private Handler fileHandler;
	private Handler stdoutHandler;

	public static synchronized SettingsManager getInstance() {
		if (instance == null) {
			instance = new SettingsManager();
		}
		return instance;
	}

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }

	/** The user's URI, http://&lt;name&gt;.&lt;domain&gt;. */
	public String getUID() { return uid; }
	public void setUID(String uid) { this.uid = uid; }

	public String getHostId() { return hostId; }
	public void setHostId(String hostId) { this.hostId = hostId; }

	/** The instance location, ending with a separator. */
	public String getRootDir() { return rootDir; }
	public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
		configureLogging();
	}

	public String getDeploymentMode() { return deploymentMode; }
	public void setDeploymentMode(String deploymentMode) { this.deploymentMode = deploymentMode; }

	public String getAutoUpdate() { return autoUpdate; }
	public void setAutoUpdate(String autoUpdate) { this.autoUpdate = autoUpdate; }

	public String getWebservicesURL() { return webservicesURL; }
	public void setWebservicesURL(String webservicesURL) { this.webservicesURL = webservicesURL; }

	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }

	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }

	public void setNetworkId(String networkId) { this.networkId = networkId; }
	public void setNetworkName(String networkName) { this.networkName = networkName; }
	public void setNetworkDesc(String networkDesc) { this.networkDesc = networkDesc; }
	public String getRendezvousURL() { return rendezvousURL; }
	public void setRendezvousURL(String rendezvousURL) { this.rendezvousURL = rendezvousURL; }
	public void setRelayURL(String relayURL) { this.relayURL = relayURL; }

	/** The local web server's port; 0, the default, takes any free port. */
	public int getWebPort() { return webPort; }

	/** The port of the torrent transfer channel; 0, the default, takes any free port. */
	public int getTorrentPort() { return torrentPort; }

	/** The password of the user's account (the XMPP server checks it). */
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }

	/** The peer id the directory gave this client at sign-in. */
	public String getJxtaId() { return jxtaId; }
	public void setJxtaId(String jxtaId) { this.jxtaId = jxtaId; }

	public String getLogFilename() { return logFilename; }
	public void setLogFilename(String logFilename) {
		this.logFilename = logFilename;
		configureLogging();
	}

	/** trace, debug, info, warn, error or fatal (or a java.util.logging level name). */
	public void setLogLevel(String level) {
		String l = level.trim().toUpperCase();
		if (l.equals("TRACE")) {
			logLevel = Level.FINEST;
		} else if (l.equals("DEBUG")) {
			logLevel = Level.FINE;
		} else if (l.equals("WARN")) {
			logLevel = Level.WARNING;
		} else if (l.equals("ERROR") || l.equals("FATAL")) {
			logLevel = Level.SEVERE;
		} else {
			logLevel = Level.parse(l);
		}
		configureLogging();
	}

	/** Log to the standard output as well. */
	public void setLogOutput() {
		logToStdout = true;
		configureLogging();
	}

	private synchronized void configureLogging() {
		Logger root = Logger.getLogger("");
		root.setLevel(logLevel);
		for (Handler h : root.getHandlers()) {
			// the log goes to the file, and to the standard output only with setLogOutput
			if (h instanceof java.util.logging.ConsoleHandler) {
				root.removeHandler(h);
			}
		}
		for (Handler h : root.getHandlers()) {
			h.setLevel(logLevel);
		}
		if (logToStdout && stdoutHandler == null) {
			stdoutHandler = new StreamHandler(System.out, new SimpleFormatter()) {
				@Override
				public synchronized void publish(LogRecord record) {
					super.publish(record);
					flush();
				}
			};
			root.addHandler(stdoutHandler);
		}
		if (stdoutHandler != null) {
			stdoutHandler.setLevel(logLevel);
		}
		if (rootDir == null || logFilename == null) {
			return;
		}
		if (fileHandler != null) {
			root.removeHandler(fileHandler);
			fileHandler.close();
		}
		File file = new File(rootDir, logFilename);
		file.getParentFile().mkdirs();
		try {
			fileHandler = new FileHandler(file.getAbsolutePath().replace("%", "%%"), true);
			fileHandler.setFormatter(new SimpleFormatter());
			fileHandler.setLevel(logLevel);
			root.addHandler(fileHandler);
		} catch (IOException e) {
			fileHandler = null;
			Logger.getLogger(SettingsManager.class.getName()).log(Level.SEVERE, "Cannot log to " + file, e);
		}
	}
}
