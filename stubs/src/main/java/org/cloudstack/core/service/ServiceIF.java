/*
 * Stand-in for outside code (the cloudstack core library), written from its callers in this
 * program: marks a class that ServiceRepository hands out as a service.
 */
package org.cloudstack.core.service;

public interface ServiceIF {
}
