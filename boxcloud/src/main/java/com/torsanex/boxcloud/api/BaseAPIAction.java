/*
 * Picks a Velocity template and a content type for each request from its "type" parameter. The
 * value "xml" selects the request URI plus "-xml.vm" and the text/xml type; any other value, or
 * none, selects "-yaml.vm" and text/plain. Subclasses fill the context, then call handleRequest
 * here to get the matching template.
 */
package com.torsanex.boxcloud.api;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.cloudstack.p2webserver.ActionServlet;

public class BaseAPIAction extends ActionServlet {

	private static Log log = LogFactory.getLog(BaseAPIAction.class);
	
	private static final String TYPE = "type";

	/**
	 * For example, "/api/contacts?type=xml" loads "/api/contacts-xml.vm". A template that is
	 * missing, fails to parse or fails to load is logged, not thrown, and the caller then gets
	 * null.
	 */
	public Template handleRequest(HttpServletRequest request, HttpServletResponse response, Context context) {
		Template template = null;
		String type = request.getParameter(TYPE);
		try {
			if ("xml".equals(type)) {
				template = super.getTemplate(request.getRequestURI()+"-xml.vm");
			} else {
				template = super.getTemplate(request.getRequestURI()+"-yaml.vm");
			}
		} catch(ResourceNotFoundException rnfe) {
			log.error("couldn't find the template");
		} catch (ParseErrorException pee) {
			log.error("couldn't parse the template", pee);
		} catch (Exception e) {
			log.error("couldn't load the template", e);
		}
		
		return template;
	}
	
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String type = req.getParameter(TYPE);
		// Uses the same exact, case-sensitive "xml" test as handleRequest, so the content type
		// always agrees with the template that is chosen.
		if ("xml".equals(type)) {
			resp.setContentType("text/xml");
		} else {
			resp.setContentType("text/plain");
		}
		// The content type is set before delegating, so it is already chosen when the base servlet
		// produces the response.
		super.doGet(req, resp);
	}
}
