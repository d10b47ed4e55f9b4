/*
 * Reports whether this client is reachable. It asks the P2P service for its connection state, and
 * only when that is ONLINE does it ask the directory web service for this user's record. The
 * success template is chosen when that record says online; the fail template is chosen in every
 * other case.
 */
package com.torsanex.boxcloud.ui.web.pages;

import com.torsanex.boxcloud.util.Constants;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.cloudstack.core.service.ServiceRepository;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.ConnectionState;
import org.cloudstack.p2p.P2PService;
import org.cloudstack.p2p.P2PServiceIF;
import org.cloudstack.webservices.WebService;

/**
 * The connection test: success when this client is signed in to the network and the directory
 * has it online.
 */
public class ConnectionTest extends Page {

	private static final long serialVersionUID = 1L;

	private static Log log = LogFactory.getLog(ConnectionTest.class);

	public Template handleRequest(HttpServletRequest request, HttpServletResponse response, Context context) {
		P2PServiceIF p2p = (P2PServiceIF) ServiceRepository.getInstance().getService("org.cloudstack.p2p");
		boolean online = false;
		// The directory is not asked while the client is not signed in, so offline answers at once
		// with the fail template.
		if (p2p.getStatus() == ConnectionState.ONLINE) {
			try {
				Properties me = WebService.call(P2PService.getDirectoryURL() + "/user", "userId", SettingsManager.getInstance().getUserId());
				// A null record, or an ONLINE value other than Constants.TRUE, counts as offline.
				online = me != null && Constants.TRUE.equals(me.getProperty(Constants.ONLINE));
			} catch (Exception e) {
				// Any failure of the call is only logged, and online stays false, so the page
				// shows the fail template rather than an error.
				log.error("The directory cannot be reached", e);
			}
		}
		return template(online ? Constants.TEMPLATE_CONNECTION_TEST_SUCCESS : Constants.TEMPLATE_CONNECTION_TEST_FAIL);
	}
}
