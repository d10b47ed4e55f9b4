/*
 * Checks the event classes. EventManager delivers a published event only to the listeners
 * subscribed to its exact class whose filter accepts it, and ObjectChangeEventAdapter routes an
 * event to its add, modify or delete handler by type. Recorder keeps each event it receives and
 * reports its filter field, which is null unless a test sets it.
 */
package com.torsanex.boxcloud.events;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventsTest {

	static class Sub extends Event {
		Sub(int type) { super(type); }
	}

	static class Recorder extends EventAdapter {
		final List<Event> got = new ArrayList<Event>();
		Filter filter;
		public void onEvent(Event e) { got.add(e); }
		public Filter getFilter() { return filter; }
	}

	@Test
	public void eventReachesOnlyListenersOfItsExactClassThatPassTheFilter() {
		EventManager em = EventManager.getInstance();
		Recorder base = new Recorder(), sub = new Recorder(), refusing = new Recorder();
		refusing.filter = new Filter() {
			public boolean filter(Event event) { return false; }
		};
		em.subscribe(Event.class, base);
		em.subscribe(Sub.class, sub);
		em.subscribe(Sub.class, refusing);

		Sub e = new Sub(Event.ADD);
		em.publish(e);
		// base is subscribed to Event but gets nothing from a Sub, because delivery does not go up
		// to the superclass.
		assertEquals(0, base.got.size());
		assertEquals(1, sub.got.size());
		assertEquals(0, refusing.got.size());

		em.unsubscribe(Sub.class, sub);
		em.publish(new Sub(Event.MODIFY));
		// The second publish comes after unsubscribing, so sub still holds only the first event.
		assertEquals(1, sub.got.size());
		// The remaining subscriptions are removed because the EventManager singleton would keep
		// them for later tests.
		em.unsubscribe(Event.class, base);
		em.unsubscribe(Sub.class, refusing);
	}

	@Test
	public void objectChangeAdapterDispatchesByType() {
		final StringBuilder calls = new StringBuilder();
		ObjectChangeEventAdapter a = new ObjectChangeEventAdapter() {
			public void onAddEvent(Event e) { calls.append("A"); }
			public void onModifyEvent(Event e) { calls.append("M"); }
			public void onDeleteEvent(Event e) { calls.append("D"); }
		};
		a.onEvent(new Event(Event.ADD));
		a.onEvent(new Event(Event.MODIFY));
		a.onEvent(new Event(Event.DELETE));
		// An event made without a type reaches none of the three handlers.
		a.onEvent(new Event());
		assertEquals("AMD", calls.toString());
	}
}
