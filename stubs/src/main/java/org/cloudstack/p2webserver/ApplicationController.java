/*
 * Stand-in for outside code (the cloudstack p2webserver library), written from its callers in
 * this program: a servlet mounted on a URL prefix (mounts.properties) that hands
 * /<prefix>/.../<action> to the servlet class named like the action, capitalised, in the
 * controller's package or its "resources" subpackage; else renders the template
 * <prefix>/<action>.vm, else sends the static file web/<prefix>/<path>, else answers 404.
 */
package org.cloudstack.p2webserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;
import org.apache.velocity.exception.ResourceNotFoundException;

public class ApplicationController extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** Templates and static files live under this folder of the bundle. */
	static final String WEB = "web";

	private static VelocityEngine engine;

	private final Map<String, HttpServlet> actions = new HashMap<String, HttpServlet>();

	/** The engine that loads templates from the bundle's web/ folder. */
	static synchronized VelocityEngine engine() {
		if (engine == null) {
			Properties p = new Properties();
			p.setProperty("resource.loader", "class");
			p.setProperty("class.resource.loader.class",
					"org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
			p.setProperty("runtime.log.logsystem.class",
					"org.apache.velocity.runtime.log.CommonsLogLogChute");
			p.setProperty("input.encoding", "UTF-8");
			p.setProperty("output.encoding", "UTF-8");
			VelocityEngine e = new VelocityEngine();
			try {
				e.init(p);
			} catch (Exception ex) {
				throw new IllegalStateException("Velocity does not start", ex);
			}
			engine = e;
		}
		return engine;
	}

	/** The template web/&lt;name&gt;; ResourceNotFoundException when there is none. */
	static Template template(String name) throws Exception {
		String path = name.startsWith("/") ? name.substring(1) : name;
		return engine().getTemplate(WEB + "/" + path, "UTF-8");
	}

	static void merge(Template template, Context context, HttpServletResponse resp) throws IOException {
		StringWriter out = new StringWriter();
		template.merge(context, out);
		if (resp.getContentType() == null) {
			resp.setContentType("text/html; charset=UTF-8");
		}
		resp.setCharacterEncoding("UTF-8");
		resp.getWriter().write(out.toString());
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String path = req.getPathInfo() == null ? "" : req.getPathInfo();
		if (path.contains("..")) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String action = path.substring(path.lastIndexOf('/') + 1);
		HttpServlet servlet = action.isEmpty() ? null : actionFor(action);
		if (servlet != null) {
			servlet.service(req, resp);
			return;
		}
		try {
			Template t = template(req.getServletPath() + "/" + action + ".vm");
			VelocityContext context = new VelocityContext();
			for (Object name : req.getParameterMap().keySet()) {
				context.put((String) name, req.getParameter((String) name));
			}
			merge(t, context, resp);
			return;
		} catch (ResourceNotFoundException e) {
			// no page of that name: maybe a static file
		} catch (Exception e) {
			throw new ServletException(e);
		}
		InputStream in = getClass().getClassLoader().getResourceAsStream(WEB + req.getServletPath() + path);
		if (in == null || path.endsWith("/")) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String type = getServletContext().getMimeType(path);
		resp.setContentType(type == null ? "application/octet-stream" : type);
		OutputStream out = resp.getOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
	}

	private synchronized HttpServlet actionFor(String action) throws ServletException {
		HttpServlet servlet = actions.get(action);
		if (servlet != null) {
			return servlet;
		}
		String name = Character.toUpperCase(action.charAt(0)) + action.substring(1);
		String pkg = getClass().getPackage().getName();
		for (String className : new String[] { pkg + "." + name, pkg + ".resources." + name }) {
			try {
				Class<?> c = Class.forName(className, true, getClass().getClassLoader());
				if (HttpServlet.class.isAssignableFrom(c)) {
					servlet = (HttpServlet) c.getDeclaredConstructor().newInstance();
					servlet.init(getServletConfig());
					actions.put(action, servlet);
					return servlet;
				}
			} catch (ClassNotFoundException e) {
				// try the next package
			} catch (ReflectiveOperationException e) {
				throw new ServletException("Cannot create action " + className, e);
			}
		}
		return null;
	}
}
