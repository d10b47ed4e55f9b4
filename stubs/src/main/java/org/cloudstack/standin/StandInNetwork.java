/*
 * Stand-in for the vendor's servers and the JXTA overlay, run on this machine before the clients
 * (README): one HTTP server on 127.0.0.1:80 that is, by the request's Host,
 *   directory.appvendor.example  /register, /unregister, /user (the signed-in peers),
 *   webservices.product.example  /ws/user, /ws/account, /ws/settings, /ws/update/latest,
 *                                /ws/message/sendMultipartMime,
 *   api.vendor.example           /ws/message/sendMultipartMime (each message saved in a folder),
 *   www.product.example          /network/rendezvous.txt, /network/relay.txt,
 *   <id>.appvendor.example       forwarded to that signed-in peer's web server.
 * It keeps <data>/hosts, the file clients resolve names with (-Djdk.net.hosts.file): the names
 * above and every registered peer -> 127.0.0.1. Usage: StandInNetwork <data dir> [port]
 */
package org.cloudstack.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInNetwork {

	private static final String DOMAIN = "appvendor.example";
	static final String RENDEZVOUS = "rendezvous@" + DOMAIN;
	static final String[] NAMES = { "localhost", "directory." + DOMAIN, "webservices.product.example",
			"api.vendor.example", "www.product.example" };

	private final File data;
	/** userId -> what the directory knows of the user (jxtaId, url, created, webPort, torrentPort). */
	private final Map<String, Properties> users = new LinkedHashMap<String, Properties>();
	private int messages = 0;

	public static void main(String[] args) throws IOException {
		System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
		new StandInNetwork(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
		System.out.println("Stand-in network listening on 127.0.0.1, hosts file " + new File(args[0], "hosts"));
	}

	public StandInNetwork(File data, int port) throws IOException {
		this.data = data;
		data.mkdirs();
		Properties created = load("created.properties");
		for (String userId : created.stringPropertyNames()) {
			user(userId).setProperty("created", created.getProperty(userId));
		}
		user(RENDEZVOUS);
		writeHosts();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("/message/sendMultipartMime")
					&& (host.equals("api.vendor.example") || host.equals("webservices.product.example"))) {
				saveMessage(ex);
			} else if (host.equals("directory." + DOMAIN) || host.equals("webservices.product.example")) {
				directory(ex, path.replaceFirst("^/ws", ""), query(ex));
			} else if (host.equals("www.product.example") && path.startsWith("/network/")) {
				answer(ex, 200, "urn:jxta:rendezvous\n");
			} else if (host.endsWith("." + DOMAIN)) {
				forward(ex, host);
			} else {
				answer(ex, 404, "Unknown host " + host);
			}
		} catch (RuntimeException e) {
			answer(ex, 500, e.toString());
		}
	}

	private synchronized void directory(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		if (path.equals("/register") || path.equals("/unregister")) {
			Properties u = user(q.get("userId"));
			for (String key : new String[] { "webPort", "torrentPort" }) {
				if (q.containsKey(key)) {
					u.setProperty(key, q.get(key));
				}
			}
			u.setProperty("online", String.valueOf(path.equals("/register")));
			writeHosts();
			answer(ex, 200, text(u));
		} else if (path.equals("/user") || path.equals("/account") || path.equals("/settings")) {
			// every account exists at the vendor: a user id is known from its first lookup on
			Properties found = q.containsKey("userId") ? user(q.get("userId")) : null;
			for (Properties u : users.values()) {
				if (found == null && u.getProperty("jxtaId").equals(q.get("jxtaId"))) {
					found = u;
				}
			}
			if (found == null) {
				answer(ex, 404, "No such user");
				return;
			}
			Properties p = new Properties();
			p.putAll(found);
			// Every account is on the free, unpaid plan.
			p.setProperty("planId", "1");
			answer(ex, 200, text(p));
		} else if (path.equals("/update/latest")) {
			Properties latest = load("latest.properties");
			answer(ex, 200, latest.getProperty("version", "1.1.9"));
		} else {
			answer(ex, 404, "Unknown service " + path);
		}
	}

	/** The user's entry, made (with its JXTA id and creation date) the first time it is seen. */
	private Properties user(String userId) throws IOException {
		if (userId == null || userId.indexOf('@') < 0) {
			throw new IllegalArgumentException("Not a user id: " + userId);
		}
		Properties u = users.get(userId);
		if (u == null) {
			String name = userId.substring(0, userId.indexOf('@'));
			u = new Properties();
			u.setProperty("userId", userId);
			u.setProperty("jxtaId", "urn:jxta:" + name);
			u.setProperty("url", "http://" + name + "." + userId.substring(userId.indexOf('@') + 1));
			u.setProperty("online", "false");
			users.put(userId, u);
		}
		if (u.getProperty("created") == null) {
			u.setProperty("created", String.valueOf(System.currentTimeMillis()));
			Properties created = load("created.properties");
			created.setProperty(userId, u.getProperty("created"));
			try (OutputStream out = new FileOutputStream(new File(data, "created.properties"))) {
				created.store(out, "When the directory first saw each user");
			}
		}
		return u;
	}

	private void writeHosts() throws IOException {
		StringBuilder hosts = new StringBuilder();
		for (String name : NAMES) {
			hosts.append("127.0.0.1 ").append(name).append('\n');
		}
		for (Properties u : users.values()) {
			hosts.append("127.0.0.1 ").append(u.getProperty("url").substring("http://".length())).append('\n');
		}
		File temp = new File(data, "hosts.tmp");
		Files.write(temp.toPath(), hosts.toString().getBytes(StandardCharsets.UTF_8));
		temp.renameTo(new File(data, "hosts"));
	}

	/** Sends the request on to the web server of the signed-in peer named by the host. */
	private void forward(HttpExchange ex, String host) throws IOException {
		String webPort = null;
		synchronized (this) {
			for (Properties u : users.values()) {
				if (u.getProperty("url").equals("http://" + host) && "true".equals(u.getProperty("online"))) {
					webPort = u.getProperty("webPort");
				}
			}
		}
		if (webPort == null) {
			answer(ex, 502, "No peer online at " + host);
			return;
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http", "localhost", Integer.parseInt(webPort),
				ex.getRequestURI().toString()).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod(ex.getRequestMethod());
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			for (String v : h.getValue()) {
				c.addRequestProperty(h.getKey(), v);
			}
		}
		c.setRequestProperty("Host", host);
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length > 0) {
			c.setDoOutput(true);
			c.getOutputStream().write(body);
		}
		int status = c.getResponseCode();
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		byte[] answer = in == null ? new byte[0] : in.readAllBytes();
		for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
			if (h.getKey() != null && !h.getKey().equalsIgnoreCase("Transfer-Encoding") && !h.getKey().equalsIgnoreCase("Content-Length")) {
				ex.getResponseHeaders().put(h.getKey(), h.getValue());
			}
		}
		ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		ex.getResponseBody().write(answer);
		ex.close();
	}

	/** Saves each part of a posted multipart message into messages/<n>/ and answers 200. */
	private void saveMessage(final HttpExchange ex) throws IOException {
		File folder;
		synchronized (this) {
			folder = new File(data, "messages/" + System.currentTimeMillis() + "-" + (++messages));
		}
		folder.mkdirs();
		try {
			List<FileItem> parts = new FileUpload(new DiskFileItemFactory()).parseRequest(new RequestContext() {
				public String getCharacterEncoding() { return "UTF-8"; }
				public int getContentLength() { return -1; }
				public String getContentType() { return ex.getRequestHeaders().getFirst("Content-Type"); }
				public InputStream getInputStream() { return ex.getRequestBody(); }
			});
			for (FileItem part : parts) {
				String name = part.isFormField() ? part.getFieldName() + ".txt" : new File(part.getName()).getName();
				part.write(new File(folder, name.replaceAll("[^A-Za-z0-9._-]", "_")));
			}
		} catch (Exception e) {
			answer(ex, 400, "Not a multipart message: " + e);
			return;
		}
		answer(ex, 200, "Message saved");
	}

	private Properties load(String name) throws IOException {
		Properties p = new Properties();
		File f = new File(data, name);
		if (f.exists()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			}
		}
		return p;
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException {
		List<String> pairs = new ArrayList<String>();
		if (ex.getRequestURI().getRawQuery() != null) {
			pairs.add(ex.getRequestURI().getRawQuery());
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("application/x-www-form-urlencoded")) {
			pairs.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		}
		Map<String, String> q = new LinkedHashMap<String, String>();
		for (String pair : String.join("&", pairs).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static String text(Properties p) {
		StringBuilder sb = new StringBuilder();
		for (String key : p.stringPropertyNames()) {
			sb.append(key).append('=').append(p.getProperty(key)).append('\n');
		}
		return sb.toString();
	}

	private static void answer(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
