/*
 * Stand-in for outside code (the cloudstack update library), written from its callers in this
 * program: asks the stand-in web services for the latest version of the product and tells the
 * user when it is newer than this one (in the foreground also when it is not, or the check fails).
 */
package org.cloudstack.update.ui;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.util.SettingsManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class UpdateManagerUI {

	private static final Log log = LogFactory.getLog(UpdateManagerUI.class);

	/** Runs on the display thread. */
	public static void checkUpdates(Shell shell, boolean background) {
		SettingsManager sm = SettingsManager.getInstance();
		String message = null;
		try {
			InputStream in = new URL(sm.getWebservicesURL() + "/update/latest?product=" + sm.getProductName()).openStream();
			String latest = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
			in.close();
			if (compare(latest, sm.getVersion()) > 0) {
				message = sm.getProductName() + " " + latest + " is available (this is " + sm.getVersion() + ").";
			} else if (!background) {
				message = sm.getProductName() + " " + sm.getVersion() + " is up to date.";
			}
		} catch (Exception e) {
			log.error("Update check failed", e);
			if (!background) {
				message = "The update check failed: " + e.getMessage();
			}
		}
		if (message != null) {
			MessageDialog.openInformation(shell, "Software Update", message);
		}
	}

	/** Compares dotted version numbers. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
