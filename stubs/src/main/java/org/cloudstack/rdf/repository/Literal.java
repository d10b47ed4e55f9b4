/*
 * Stand-in for outside code (the cloudstack rdf library), written from its callers in this
 * program: the value of an object's property.
 */
package org.cloudstack.rdf.repository;

public class Literal {

	private final String value;

	Literal(String value) {
		this.value = value;
	}

	public String getString() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
