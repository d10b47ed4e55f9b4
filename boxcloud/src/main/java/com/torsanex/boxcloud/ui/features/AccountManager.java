/*
 * Caches the current user's account, plan and settings in one shared, lazily created instance,
 * filled by refresh() from the account and settings web services using the user id from
 * SettingsManager. Each getter calls refresh() while its field is null, so the first read triggers
 * the remote fetch. The feature lookups and the trial-day count then read this cached state.
 */
package com.torsanex.boxcloud.ui.features;

import java.util.Calendar;

import org.cloudstack.core.util.SettingsManager;
import org.cloudstack.webservices.AccountWS;
import org.cloudstack.webservices.SettingsWS;
import org.cloudstack.webservices.model.Account;
import org.cloudstack.webservices.model.AccountPlan;
import org.cloudstack.webservices.model.Settings;

public class AccountManager {

	/**
	 * Indexed by plan id minus one, so this table and the contacts table cover plan ids 1 to 6;
	 * any other id throws ArrayIndexOutOfBoundsException.
	 */
	private String[] WORKSPACES_FEATURE_TABLE = { "1", "-1", "-1", "-1", "-1", "-1" };

	private String[] CONTACTS_FEATURE_TABLE = { "3", "-1", "-1", "-1", "-1", "-1" };

	private static final int TRIAL_PERIOD = 30;

	private static AccountManager instance = null;

	private Account account = null;

	private AccountPlan accountPlan = null;

	private Settings settings = null;

	private Calendar planInceptionDate;

	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}

		return instance;
	}

	private AccountManager() {

	}

	public void refresh() {
		String userId = SettingsManager.getInstance().getUserId();
		// A result of any other type is ignored, so a failed fetch keeps whatever account, plan
		// and settings were cached before.
		Object accountResult = AccountWS.getAccount(userId);
		if (accountResult instanceof Account) {
			setAccount((Account) accountResult);
			setAccountPlan(((Account) accountResult).getAccountPlan());
		}

		Object settingsResult = SettingsWS.getSettings(userId);
		if (settingsResult instanceof Settings) {
			AccountManager.getInstance().setSettings((Settings) settingsResult);
		}
	}

	public Account getAccount() {
		// If refresh() gets no Account back, this returns null and the next call fetches again.
		if (account == null) {
			refresh();
		}

		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public AccountPlan getAccountPlan() {
		if (accountPlan == null) {
			refresh();
		}

		return accountPlan;
	}

	public void setAccountPlan(AccountPlan accountPlan) {
		this.accountPlan = accountPlan;
	}

	public Settings getSettings() {
		if (settings == null) {
			refresh();
		}

		return settings;
	}

	public void setSettings(Settings settings) {
		this.settings = settings;
	}

	public boolean isFeatureEnabled(Feature feature) {
		return true;
	}

	/**
	 * Bitmask test on Feature ids: set 0x18 holds 0x08 and 0x10, so feature 0x08 gives true and
	 * 0x02 gives false.
	 */
	public boolean isEnabled(int featureSet, int feature) {
		return (featureSet & feature) != 0;
	}

	public String getFeaturePropertyValue(Feature feature) {
		// Reads the field, not getAccountPlan(), so this returns null until a plan has been
		// loaded.
		if (feature.equals(Feature.WORKSPACES) && accountPlan != null) {
			return WORKSPACES_FEATURE_TABLE[accountPlan.getId().intValue() - 1];
		} else if (feature.equals(Feature.CONTACTS) && accountPlan != null) {
			return CONTACTS_FEATURE_TABLE[accountPlan.getId().intValue() - 1];
		}

		return null;
	}

	public void setPlanInceptionDate(Calendar inceptionDate) {
		this.planInceptionDate = inceptionDate;
	}

	/** Retrieves the number of days left for the trial period. Otherwise, if the trial period is over returns zero. **/
	public int getTrialPeriodLeft() {
		// The later of this start date and the user's creation date starts the trial.
		if (planInceptionDate == null) {
			// default inception date when none has been set
			planInceptionDate = Calendar.getInstance();
			planInceptionDate.set(Calendar.YEAR, 2008);
			planInceptionDate.set(Calendar.MONTH, 3);
			planInceptionDate.set(Calendar.DATE, 7);
		}

		long inception = planInceptionDate.getTime().getTime();

		Account account = AccountManager.getInstance().getAccount();
		long accountOpenedDate = account.getUser().getUserCreationdate().getTime();

		long accountStartDate = accountOpenedDate > inception ? accountOpenedDate : inception;
		long today = Calendar.getInstance().getTime().getTime();
		// Whole days, truncated: a start 10.5 days ago gives 10, leaving 20; 30 or more days gives
		// 0.
		int difference = (int) ((today - accountStartDate) / (1000 * 60 * 60 * 24));

		return (difference < TRIAL_PERIOD) ? (TRIAL_PERIOD - difference) : 0;
	}
}
