/*
 * Shows and handles the sign-in form. A non-POST request gets the form. A POST is checked for an
 * id and a password, and the password is then tried by a short-lived XMPP login. On success the
 * user's ids and password are written to SettingsManager before the signed-in template is
 * answered. Every failure answers the form again with the typed id kept and a message.
 */
package com.torsanex.boxcloud.ui.web.pages;

import com.torsanex.boxcloud.contacts.ui.dialogs.PageViewer;
import com.torsanex.boxcloud.resource.BoxCloudResource;
import com.torsanex.boxcloud.resource.Keys;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.p2p.P2PService;
import org.cloudstack.rdf.repository.RDFUtilities;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * The sign-in page: the user's id and password, checked by a login to the XMPP server where the
 * account is. On success the settings get the user and PageViewer.isSignInFinished is set.
 */
public class Signin extends LocalPage {

	private static final long serialVersionUID = 1L;

	public Template handleRequest(HttpServletRequest request, HttpServletResponse response, Context context) {
		context.put("shellID", request.getParameter("shellID"));
		// Any method but POST only shows the form. shellID is put into the context before this
		// test, so both branches have it.
		if (!"POST".equals(request.getMethod())) {
			return template("/authenticate/signin.vm");
		}
		String id = request.getParameter("userId") == null ? "" : request.getParameter("userId").trim();
		String password = request.getParameter("password") == null ? "" : request.getParameter("password");
		// The id goes back into the context so that a failed attempt keeps what the user typed.
		context.put("userId", id);
		String message = null;
		if (id.length() == 0) {
			message = BoxCloudResource.getText(Keys.BOXCLOUD_SIGNIN_UID_MISSING);
		} else if (password.length() == 0) {
			message = BoxCloudResource.getText(Keys.BOXCLOUD_SIGNIN_PWD_MISSING);
		} else {
			String userId = id.indexOf('@') < 0 ? id + "@" + P2PService.getXmppDomain() : id;
			if (!checkPassword(userId, password)) {
				message = BoxCloudResource.getText("Boxcloud.signin.failed");
			} else {
				SettingsManager sm = SettingsManager.getInstance();
				sm.setUserId(userId);
				sm.setUID(RDFUtilities.createUserURI(userId));
				sm.setHostId(userId.substring(0, userId.indexOf('@')));
				sm.setPassword(password);
				PageViewer.isSignInFinished = true;
				return template("/authenticate/signedin.vm");
			}
		}
		context.put("message", message);
		return template("/authenticate/signin.vm");
	}

	/** Whether the XMPP server accepts the password. */
	private static boolean checkPassword(String userId, String password) {
		XMPPConnection connection = null;
		try {
			connection = new XMPPConnection(P2PService.getXmppHost(), P2PService.getXmppPort(), P2PService.getXmppDomain());
			// Only the local part is sent as the user name, since the connection was opened with
			// the domain; the resource is signin.
			connection.login(userId.substring(0, userId.indexOf('@')), password, "signin");
			return true;
		} catch (XMPPException e) {
			// Every XMPPException counts as a refused password, whatever caused it.
			return false;
		} finally {
			// The connection is closed on both paths; it stays null when the constructor itself
			// threw.
			if (connection != null) {
				connection.close();
			}
		}
	}
}
