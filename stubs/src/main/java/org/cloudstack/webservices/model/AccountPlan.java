/*
 * Stand-in for outside code (the cloudstack webservices library), written from its callers in
 * this program: a plan, by its id (1 is the free plan).
 */
package org.cloudstack.webservices.model;

public class AccountPlan {

	private final Integer id;

	public AccountPlan(Integer id) {
		this.id = id;
	}

	public Integer getId() { return id; }
}
