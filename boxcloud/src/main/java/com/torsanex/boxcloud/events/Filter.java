package com.torsanex.boxcloud.events;

/**
 * EventManager.publish consults this before each onEvent call on the owning listener.
 */
public interface Filter {
    
    /**
     * Filter an event. 
     * @param event
     * @return  true if the event passes through the filter, false if the event needs to be filtered.
     */
    boolean filter(Event event);

}
