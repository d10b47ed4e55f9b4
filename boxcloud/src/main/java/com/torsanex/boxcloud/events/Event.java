/*
 * Carries an optional source object and an integer change type through the event system. Listeners
 * dispatch on the type, which stays UNSPECIFIED when a constructor does not set it.
 */
package com.torsanex.boxcloud.events;

public class Event {
    
    public static final int ADD = 0;
    public static final int MODIFY = 1;
    public static final int DELETE = 2;
    public static final int UNSPECIFIED = 3;
    
    protected Object source;
    protected int eventType = UNSPECIFIED;
    
    public Event() {}
    public Event(int eventType) {
        this.eventType = eventType;
    }
    public Event(Object source) {
        this.source = source;
    }
    public Event(Object source, int eventType) {
        this.source = source;
        this.eventType = eventType;
    }
    
    public Object getSource() {
        return source;
    }

    public int getEventType() {
        return eventType;
    }
    
}
