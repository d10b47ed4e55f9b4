/*
 * Answers a POST with the sync engine's feed for the feedURI parameter, written as UTF-8 XML. A
 * request without that parameter gets 400 before the sync service is looked up.
 */
package com.torsanex.boxcloud.webservices.ui.resources;

import com.torsanex.boxcloud.util.Constants;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.p2webserver.ActionServlet;
import org.cloudstack.sync.impl.SyncEngine;

/**
 * Webservice answering the sync feed of the posted feedURI.
 */
public class GetSyncFeed extends ActionServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String feedURI = req.getParameter(Constants.FEED_URI);
		if (feedURI == null) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "No " + Constants.FEED_URI);
			return;
		}
		SyncEngine engine = (SyncEngine) ServiceRepository.getInstance().getService("org.cloudstack.sync");
		resp.setContentType(Constants.TEXT_XML + "; charset=UTF-8");
		// The feed string is encoded to UTF-8 bytes to match the charset declared in the content
		// type.
		resp.getOutputStream().write(engine.getFeed(feedURI).getBytes(Constants.ENC_UTF8));
	}
}
