/*
 * Stand-in for outside code (the cloudstack webservices library), written from its callers in
 * this program: a user's account and its plan.
 */
package org.cloudstack.webservices.model;

import java.util.Properties;

public class Account {

	private final Properties p;

	public Account(Properties p) {
		this.p = p;
	}

	public User getUser() { return new User(p); }

	public AccountPlan getAccountPlan() { return new AccountPlan(Integer.valueOf(p.getProperty("planId"))); }
}
