/*
 * Stand-in for outside code (the cloudstack sync library), written from its callers in this
 * program: the namespace of the sync elements in a feed.
 */
package org.cloudstack.sync.utils;

import org.jdom.Namespace;

public class SyncConstants {

	public static final Namespace NAMESPACE_SX = Namespace.getNamespace("sx", "http://feedsync.org/2007/feedsync");
}
