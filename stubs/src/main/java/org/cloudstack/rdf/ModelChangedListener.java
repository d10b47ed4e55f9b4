/*
 * Stand-in for outside code (the cloudstack rdf library), written from its callers in this
 * program: told when the model behind a page has changed.
 */
package org.cloudstack.rdf;

public interface ModelChangedListener {

	void modelChanged();
}
