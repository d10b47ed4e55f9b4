/*
 * Routes each event by its type code to an add, modify or delete hook. Each hook is empty by
 * default, so subclasses override only the ones they need. UNSPECIFIED and unknown codes are
 * ignored.
 */
package com.torsanex.boxcloud.events;

public abstract class ObjectChangeEventAdapter extends EventAdapter implements ObjectChangeEventListener {

    @Override
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case Event.ADD:
                onAddEvent(event);
                break;
                
            case Event.MODIFY:
                onModifyEvent(event);
                break;
            
            case Event.DELETE:
                onDeleteEvent(event);
                
            default:
                break;
        }
    }
    
    @Override
    public void onAddEvent(Event event) {}

    @Override
    public void onModifyEvent(Event event) {}

    @Override
    public void onDeleteEvent(Event event) {}

}
