/*
 * Stand-in for outside code (the cloudstack p2webserver library), written from its callers in
 * this program: a servlet whose GET and POST ask handleRequest for a Velocity template and merge
 * it, with the context handleRequest filled, into the response.
 */
package org.cloudstack.p2webserver;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

public class ActionServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** The template to answer with, or null when the action wrote the response itself. */
	public Template handleRequest(HttpServletRequest request, HttpServletResponse response, Context context) {
		return null;
	}

	/** The template web/&lt;name&gt; of the bundle. */
	public Template getTemplate(String name) throws ResourceNotFoundException, ParseErrorException, Exception {
		return ApplicationController.template(name);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		Context context = new VelocityContext();
		Template template = handleRequest(req, resp, context);
		if (template != null) {
			ApplicationController.merge(template, context, resp);
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}
}
