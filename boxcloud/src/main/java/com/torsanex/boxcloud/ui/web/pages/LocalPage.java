package com.torsanex.boxcloud.ui.web.pages;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.p2webserver.P2WebServer;

/**
 * A page for this client's own windows: like the program's local actions (OpenFile, the local
 * branch of FileShareWS) it answers only requests made on this client's own port; a request that
 * came another way, through the peer route, gets 403.
 */
abstract class LocalPage extends Page {

	private static final long serialVersionUID = 1L;

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		if (((P2WebServer) ServiceRepository.getInstance().getService("org.cloudstack.p2webserver")).isLocal(req)) {
			super.service(req, resp);
		} else {
			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
		}
	}
}
