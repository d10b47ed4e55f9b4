/*
 * Stand-in for outside code (the cloudstack webservices library), written from its callers in
 * this program: a user as the directory knows it.
 */
package org.cloudstack.webservices.model;

import java.util.Date;
import java.util.Properties;

public class User {

	private final Properties p;

	public User(Properties p) {
		this.p = p;
	}

	public String getUserId() { return p.getProperty("userId"); }

	/** The peer (JXTA) id. */
	public String getUserJxtauri() { return p.getProperty("jxtaId"); }

	/** The user URI, http://name.domain. */
	public String getUserUrl() { return p.getProperty("url"); }

	/** When the directory first saw the user. */
	public Date getUserCreationdate() { return new Date(Long.parseLong(p.getProperty("created"))); }
}
