/*
 * Extends the listener contract with separate callbacks for add, modify and delete changes.
 */
package com.torsanex.boxcloud.events;

public interface ObjectChangeEventListener extends EventListener {

    public void onAddEvent(Event event);
    
    public void onModifyEvent(Event event);
    
    public void onDeleteEvent(Event event);
    
}
