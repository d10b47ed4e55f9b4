/*
 * Stand-in for outside code (the cloudstack rdf library), written from its callers in this
 * program: a user, stored under the user URI (http://alice.appvendor.example) or a mailto: URI.
 */
package org.cloudstack.rdf;

import org.cloudstack.rdf.repository.Literal;
import org.cloudstack.rdf.repository.RDFObject;

public class Person extends RDFObject {

	public static final String NAME = "name";
	public static final String EMAIL = "email";

	public String getName() {
		Literal name = getProperty(NAME);
		return name == null ? null : name.getString();
	}

	public String getEmail() {
		Literal email = getProperty(EMAIL);
		return email == null ? null : email.getString();
	}

	/** The host id: "alice" for http://alice.appvendor.example and for mailto:alice@host. */
	public String getID() {
		String uri = getURI();
		if (uri.startsWith("mailto:")) {
			return uri.substring("mailto:".length(), uri.indexOf('@') < 0 ? uri.length() : uri.indexOf('@'));
		}
		String host = uri.substring(uri.indexOf("//") + 2);
		return host.indexOf('.') < 0 ? host : host.substring(0, host.indexOf('.'));
	}
}
