/*
 * Contract for receiving published events, optionally screened by a filter.
 */
package com.torsanex.boxcloud.events;

public interface EventListener {
    
    public void onEvent(Event event);
    
    public Filter getFilter();
    
}
