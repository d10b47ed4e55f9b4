/*
 * Stand-in for outside code (the cloudstack rdf library), written from its callers in this
 * program: property names of the user vocabulary.
 */
package org.cloudstack.rdf.vocabulary;

public class UCW {

	/** The peer id the directory gave a user at sign-in. */
	public static final String jxtaID = "ucw:jxtaID";
}
