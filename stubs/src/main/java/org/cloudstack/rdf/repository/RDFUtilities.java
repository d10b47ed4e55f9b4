/*
 * Stand-in for outside code (the cloudstack rdf library), written from its callers in this
 * program: user id (alice@appvendor.example) <-> user URI (http://alice.appvendor.example).
 */
package org.cloudstack.rdf.repository;

public class RDFUtilities {

	private static final String HTTP = "http://";

	public static String createUserURI(String userId) {
		int at = userId.indexOf('@');
		return HTTP + userId.substring(0, at) + "." + userId.substring(at + 1);
	}

	public static String getUserId(String userURI) {
		String host = userURI.substring(userURI.indexOf(HTTP) + HTTP.length());
		if (host.indexOf('/') >= 0) {
			host = host.substring(0, host.indexOf('/'));
		}
		int dot = host.indexOf('.');
		return host.substring(0, dot) + "@" + host.substring(dot + 1);
	}
}
