/*
 * Stand-in for outside code (the cloudstack core library), written from its callers in this
 * program: a list of listeners without duplicates, safe to iterate while it changes.
 */
package org.cloudstack.core.util;

public class ListenerList {

	private Object[] listeners = new Object[0];

	/** Adds the listener unless this very object is already in the list. */
	public synchronized void add(Object listener) {
		for (Object l : listeners) {
			if (l == listener) {
				return;
			}
		}
		Object[] grown = new Object[listeners.length + 1];
		System.arraycopy(listeners, 0, grown, 0, listeners.length);
		grown[listeners.length] = listener;
		listeners = grown;
	}

	public synchronized void remove(Object listener) {
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] == listener) {
				Object[] shrunk = new Object[listeners.length - 1];
				System.arraycopy(listeners, 0, shrunk, 0, i);
				System.arraycopy(listeners, i + 1, shrunk, i, listeners.length - i - 1);
				listeners = shrunk;
				return;
			}
		}
	}

	/** A snapshot: later adds and removes do not change the returned array. */
	public synchronized Object[] getListeners() {
		return listeners;
	}
}
