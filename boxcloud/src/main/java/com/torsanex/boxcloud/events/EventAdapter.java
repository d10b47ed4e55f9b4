/*
 * Returns a null filter, so subclasses receive every event published for their class.
 */
package com.torsanex.boxcloud.events;

public abstract class EventAdapter implements EventListener {

    @Override
    public Filter getFilter() {
        return null;
    }

}
