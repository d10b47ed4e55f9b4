/*
 * Stand-in for outside code (the cloudstack core library), written from its callers in this
 * program: a service that ServiceRepository starts once and shuts down at the end.
 */
package org.cloudstack.core.service;

public interface ServiceLifeCycleIF {

	void init();

	void shutdown();

	boolean isStarted();
}
