/*
 * Keeps one process-wide registry that maps event classes to lists of listeners. Callers get the
 * single instance, subscribe listeners per event class, then publish events. Each event goes
 * synchronously, on the publishing thread, to every listener whose filter is null or accepts it.
 */
package com.torsanex.boxcloud.events;

import java.util.HashMap;

import org.cloudstack.core.util.ListenerList;

public class EventManager {
    private static EventManager instance = null;
    /**
     * Keys are event Class objects; values are ListenerList instances created on the first
     * subscribe for that class.
     */
    private HashMap subscriberMap = null;

    /**
     * Get the only EventManager instance. 
     * @return
     */
    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        
        return instance;
    }

    private EventManager() {
        subscriberMap = new HashMap();
    }

    /**
     * Subscribe an EventListener object to a certain event class.
     * @param eventClass
     * @param listener
     */
    public void subscribe(Class eventClass, EventListener listener) {
        ListenerList listeners;

        // The lookup and the creation are locked together, so two concurrent first subscribers
        // share one list instead of one replacing the other.
        synchronized (this) {
            listeners = (ListenerList)subscriberMap.get(eventClass);
            if (listeners == null) {
                listeners = new ListenerList();
                subscriberMap.put(eventClass, listeners);
            }
        }

        listeners.add(listener);
    }

    /**
     * Unsubscribe an EventListener object from a certain event class.
     * @param eventClass
     * @param listener
     */
    public void unsubscribe(Class eventClass, EventListener listener) {
        ListenerList listeners = (ListenerList)subscriberMap.get(eventClass);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Publish a event object.
     * @param event
     */
    public void publish(Event event) {
        // The lookup uses the exact runtime class, so a listener subscribed to Event receives no
        // instances of its subclasses.
        Class eventClass = event.getClass();
        ListenerList listenerList = (ListenerList)subscriberMap.get(eventClass);
        if (listenerList == null) {
            return;
        }

        Object[] listeners = listenerList.getListeners();

        for (int i = 0; i < listeners.length; i++) {
            EventListener listener = (EventListener)listeners[i];
            // A non-null filter that returns false skips only this listener; delivery continues
            // with the rest of the array.
            if (listener.getFilter() == null || listener.getFilter().filter(event)) {
                listener.onEvent(event);
            }
        }
    }
   
}
