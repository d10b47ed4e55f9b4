/*
 * Stand-in for outside code (the cloudstack webservices library), written from its callers in
 * this program: the user's settings at the vendor's web services.
 */
package org.cloudstack.webservices;

import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.webservices.model.Settings;

public class SettingsWS {

	/** The Settings of userId, or the error as a String. */
	public static Object getSettings(String userId) {
		try {
			java.util.Properties p = WebService.call(SettingsManager.getInstance().getWebservicesURL() + "/settings", "userId", userId);
			return p == null ? "No settings for " + userId : new Settings();
		} catch (java.io.IOException e) {
			return e.toString();
		}
	}
}
