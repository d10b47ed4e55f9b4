/*
 * Registers carol with the directory and checks her free plan: plan id 1, one workspace, three
 * contacts, no pickup notification and 30 trial days. After switching to StandIns.OLD_USER and
 * calling refresh again, no trial days are left.
 */
package com.torsanex.boxcloud.ui.features;

import static org.junit.Assert.assertEquals;

import com.torsanex.boxcloud.StandIns;

import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.webservices.WebService;
import org.junit.Test;

public class AccountManagerTest {

	@Test
	public void freePlanFeaturesAndATrialThatOnlyCountsDown() throws Exception {
		StandIns.startNetwork();
		StandIns.user("carol", "x");
		WebService.call("http://directory.appvendor.example/register", "userId", "carol@appvendor.example");
		AccountManager am = AccountManager.getInstance();
		am.refresh();
		assertEquals(Integer.valueOf(1), am.getAccountPlan().getId());
		assertEquals("1", am.getFeaturePropertyValue(Feature.WORKSPACES));
		assertEquals("3", am.getFeaturePropertyValue(Feature.CONTACTS));
		assertEquals(null, am.getFeaturePropertyValue(Feature.PICKUP_NOTIFICATION));
		assertEquals(30, am.getTrialPeriodLeft());

		// refresh reads the plan again for the user id set here, so the trial count changes with
		// the user.
		SettingsManager.getInstance().setUserId(StandIns.OLD_USER);
		am.refresh();
		assertEquals(0, am.getTrialPeriodLeft());
	}
}
