package com.torsanex.boxcloud.webswt;

import static org.junit.Assert.assertEquals;

import com.torsanex.boxcloud.webswt.controllers.WebSWTBridge;
import com.torsanex.boxcloud.webswt.controllers.WebSWTController;
import com.torsanex.boxcloud.webswt.event.WebSWTBridgeListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cloudstack.rdf.ModelChangedListener;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

public class WebSWTBridgeTest {

	static class Shell implements WebSWTBridgeListener {
		final String id;
		int closed;
		Shell(String id) { this.id = id; }
		public String getShellID() { return id; }
		public void closeShell() { closed++; }
	}

	@Test
	public void getClosesTheMatchingShellAndPostFiresModelListeners() throws Exception {
		Server server = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(WebSWTController.class, "/webswt/*");
		server.setHandler(context);
		server.start();
		Shell a = new Shell("a"), b = new Shell("b");
		final int[] changes = new int[1];
		ModelChangedListener model = new ModelChangedListener() {
			public void modelChanged() { changes[0]++; }
		};
		WebSWTBridge.addWebSWTCloseListener(a);
		WebSWTBridge.addWebSWTCloseListener(b);
		WebSWTBridge.addModelChangedListener(model);
		try {
			String base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			HttpURLConnection get = (HttpURLConnection) new URL(base + "/webswt/webSWTBridge?shellID=b").openConnection();
			assertEquals(200, get.getResponseCode());
			assertEquals(0, a.closed);
			assertEquals(1, b.closed);

			HttpURLConnection post = (HttpURLConnection) new URL(base + "/webswt/webSWTBridge").openConnection();
			post.setDoOutput(true);
			post.getOutputStream().write("x".getBytes());
			InputStream in = post.getInputStream();
			assertEquals("Done", new String(in.readAllBytes()).trim());
			assertEquals(1, changes[0]);
			assertEquals(0, a.closed);
		} finally {
			WebSWTBridge.removeWebSWTCloseListener(a);
			WebSWTBridge.removeWebSWTCloseListener(b);
			WebSWTBridge.removeModelChangedListener(model);
			server.stop();
		}
	}
}
