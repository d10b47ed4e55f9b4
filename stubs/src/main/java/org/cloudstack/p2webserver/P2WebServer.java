/*
 * Stand-in for outside code (the cloudstack p2webserver library), written from its callers in
 * this program: service org.cloudstack.p2webserver, a Jetty server on 127.0.0.1 at the settings'
 * web port (any free one by default) serving the servlets mounts.properties names (prefix=class).
 * Peers come in on a second port of their own, the one startJXTAListener registers, so the
 * program tells this client's own requests (isLocal) from theirs by the port, not by the Host.
 */
package org.cloudstack.p2webserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceIF;
import org.cloudstack.core.service.ServiceLifeCycleIF;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.P2PService;
import org.cloudstack.webservices.WebService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

public class P2WebServer implements ServiceIF, ServiceLifeCycleIF {

	private static final Log log = LogFactory.getLog(P2WebServer.class);

	private static final String MOUNTS = "mounts.properties";

	private Server server;
	private ServerConnector connector;
	private ServerConnector peerConnector;

	@SuppressWarnings("unchecked")
	public synchronized void init() {
		if (server != null) {
			return;
		}
		server = new Server();
		connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(SettingsManager.getInstance().getWebPort());
		server.addConnector(connector);
		peerConnector = new ServerConnector(server);
		peerConnector.setHost("127.0.0.1");
		server.addConnector(peerConnector);
		ServletContextHandler context = new ServletContextHandler();
		try {
			Properties mounts = new Properties();
			InputStream in = P2WebServer.class.getClassLoader().getResourceAsStream(MOUNTS);
			mounts.load(in);
			in.close();
			for (String prefix : mounts.stringPropertyNames()) {
				Class<?> c = Class.forName(mounts.getProperty(prefix).trim(), true, P2WebServer.class.getClassLoader());
				context.addServlet((Class<? extends Servlet>) c, prefix + "/*");
			}
			server.setHandler(context);
			server.start();
			log.info("Web server listening on 127.0.0.1:" + getPort());
		} catch (Exception e) {
			log.error("The web server does not start", e);
		}
	}

	public synchronized void shutdown() {
		try {
			if (server != null) {
				server.stop();
			}
		} catch (Exception e) {
			log.error(e);
		}
		server = null;
	}

	public synchronized boolean isStarted() {
		return server != null && server.isStarted();
	}

	/** The port the server listens on. */
	public int getPort() {
		return connector.getLocalPort();
	}

	/** Whether the request came in on this client's own port, not through the peers' one. */
	public boolean isLocal(HttpServletRequest req) {
		return req.getLocalPort() == getPort();
	}

	/** Registers the peers' port with the directory, so peers reach the server through the stand-in network. */
	public synchronized void startJXTAListener() {
		init();
		try {
			if (WebService.call(P2PService.getDirectoryURL() + "/register", "userId", SettingsManager.getInstance().getUserId(),
					"webPort", String.valueOf(peerConnector.getLocalPort())) == null) {
				log.error("The directory refused the web port");
			}
		} catch (IOException e) {
			log.error("Cannot register the web port with the directory", e);
		}
	}
}
