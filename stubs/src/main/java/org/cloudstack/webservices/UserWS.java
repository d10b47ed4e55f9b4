/*
 * Stand-in for outside code (the cloudstack webservices library), written from its callers in
 * this program: looks users up at the vendor's web services.
 */
package org.cloudstack.webservices;

import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.webservices.model.User;

public class UserWS {

	/** The User with this peer (JXTA) id, or the error as a String. */
	public static Object findUserByPID(String pid) {
		return find("jxtaId", pid);
	}

	/** The User with this user id, or the error as a String. */
	public static Object findUserById(String userId) {
		return find("userId", userId);
	}

	private static Object find(String key, String value) {
		try {
			java.util.Properties p = WebService.call(SettingsManager.getInstance().getWebservicesURL() + "/user", key, value);
			return p == null ? "No user with " + key + " " + value : new User(p);
		} catch (java.io.IOException e) {
			return e.toString();
		}
	}
}
