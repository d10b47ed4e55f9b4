/*
 * Stand-in for outside code (the cloudstack webservices library), written from its callers in
 * this program: the user's account at the vendor's web services.
 */
package org.cloudstack.webservices;

import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.webservices.model.Account;

public class AccountWS {

	/** The Account of userId, or the error as a String. */
	public static Object getAccount(String userId) {
		try {
			java.util.Properties p = WebService.call(SettingsManager.getInstance().getWebservicesURL() + "/account", "userId", userId);
			return p == null ? "No account for " + userId : new Account(p);
		} catch (java.io.IOException e) {
			return e.toString();
		}
	}
}
