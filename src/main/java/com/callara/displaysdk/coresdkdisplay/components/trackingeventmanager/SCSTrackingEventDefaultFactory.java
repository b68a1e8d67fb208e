/*
 * Supplies a fixed list of tracking events, optionally narrowed once at construction by a
 * caller-supplied filter. With a filter, events that pass are copied in order into a new list.
 * Without one, the given list itself is stored and returned, so later changes to it show through.
 */
package com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager;

import java.util.ArrayList;
import java.util.List;

public class SCSTrackingEventDefaultFactory implements SCSTrackingEventFactory {
	//
	// Private attributes
	//
	private List<SCSTrackingEvent> events;

	//
	// Interfaces
    //

	public interface EventFilter {
	    /**
	     * Returning true keeps the event.
	     */
	    boolean isEventValid(SCSTrackingEvent event);
    }

	//
	// Constructor
	//

	public SCSTrackingEventDefaultFactory(List<SCSTrackingEvent> events) {
		this(events, null);
	}

    public SCSTrackingEventDefaultFactory(List<SCSTrackingEvent> events, EventFilter filter) {
        if (filter != null) {
            this.events = filterEvents(events, filter);
        } else {
            this.events = events;
        }
    }

	//
	// Public API
	//

	@Override
	public List<SCSTrackingEvent> getTrackingEvents() {
		return events;
	}

	//
	// Private API
	//

	private static ArrayList<SCSTrackingEvent> filterEvents(List<SCSTrackingEvent> events, EventFilter filter) {
		ArrayList<SCSTrackingEvent> filteredEvents = new ArrayList<>();
		// A null events list throws here only when a filter is given. Without a filter, null is
		// stored and returned.
		for (SCSTrackingEvent event : events) {
			if (filter.isEventValid(event)) {
				filteredEvents.add(event);
			}
		}
		return filteredEvents;
	}

}
