/*
 * Answers each GET with one XMPP presence stanza, from the user id in the settings.
 */
package com.torsanex.boxcloud.presence;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.ConnectionState;
import org.jivesoftware.smack.packet.Presence;

/**
 * Answers this client's presence as an XMPP presence element (mounted at /presence).
 */
public class PresenceAction extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		PresenceManager pm = (PresenceManager) ServiceRepository.getInstance().getService(PresenceManager.SERVICEID);
		// ONLINE maps to AVAILABLE and every other state to UNAVAILABLE.
		Presence presence = new Presence(pm.getStatus() == ConnectionState.ONLINE
				? Presence.Type.AVAILABLE : Presence.Type.UNAVAILABLE);
		presence.setFrom(SettingsManager.getInstance().getUserId());
		// Set before getWriter, because the servlet writer takes its charset from the content type
		// at the moment it is obtained.
		resp.setContentType("text/xml; charset=UTF-8");
		resp.getWriter().write(presence.toXML());
	}
}
