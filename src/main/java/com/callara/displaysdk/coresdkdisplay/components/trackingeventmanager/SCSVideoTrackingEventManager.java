package com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager;

import com.callara.displaysdk.coresdkdisplay.network.SCSPixelManagerInterface;
import com.callara.displaysdk.coresdkdisplay.util.SCSConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds offset-driven firing: events with a non-negative offset also sit in a sorted table and fire
 * once playback reaches their offset.
 */
public class SCSVideoTrackingEventManager extends SCSTrackingEventManager {
	//
	// Attributes
	//
    // The list (table) of media events to be played. Media events are sorted in a chronological order
	private final ArrayList<SCSVideoTrackingEvent> videoEvents = new ArrayList<>();

	//
	// Constructor
	//
	public SCSVideoTrackingEventManager(SCSTrackingEventFactory eventFactory, Map<String, String> macros) {
		super(eventFactory, macros);
		// Runs after super, so getEvents already holds the copied list.
		initializeVideoEventsTable();
	}

    SCSVideoTrackingEventManager(SCSTrackingEventFactory eventFactory, Map<String, String> macros, SCSPixelManagerInterface pixelManager) {
        super(eventFactory, macros, pixelManager);
        initializeVideoEventsTable();
    }

	//
	// Public API
    //

	public synchronized void trackVideoEvent(SCSConstants.VideoEvent videoEvent, Map<String, String> smartVariables) {
	    trackEvent(videoEvent.toString(), smartVariables, this.getAdditionalMacros());
    }

	public synchronized void playbackProgressedToTime(long pos, Map<String, String> smartVariables) {
		if (this.videoEvents.size() <= 0) {
			return;
		}

		// Fires every event whose offset is at or below pos, earliest first, so a jump forward
		// fires all skipped events in one call. Each is removed, so a later call with the same or
		// an earlier position fires nothing again.
		while (this.videoEvents.size() > 0 && (pos >= this.videoEvents.get(0).getEventOffset())) {
			// Fire event
			trackEvent(this.videoEvents.get(0), smartVariables, this.getAdditionalMacros());

			// Remove progressed event
			this.videoEvents.remove(this.videoEvents.get(0));
		}
	}

	// To be overridden by subclasses
    // Default implementation returns an empty map
	public Map<String, String> getAdditionalMacros() {
        return new HashMap<>();
    }

	//
	// Getters and setters
	//
	public ArrayList<SCSVideoTrackingEvent> getVideoEvents() {
		return this.videoEvents;
	}

	//
	// Private API
    //

	private synchronized void initializeVideoEventsTable() {
		// Extract video events from the tracking events and keep them in a separate collection
		for (SCSTrackingEvent v : this.getEvents()) {
			if (v instanceof SCSVideoTrackingEvent) {
				SCSVideoTrackingEvent videoEvent = (SCSVideoTrackingEvent) v;
				// Only keep events with a non-negative offset
				if (videoEvent.getEventOffset() >= 0) {
					videoEvents.add(videoEvent);
				}
			}
		}

		// Sort media events
		Collections.sort(this.videoEvents, new Comparator<SCSVideoTrackingEvent>() {
			@Override
			public int compare(SCSVideoTrackingEvent t0, SCSVideoTrackingEvent t1) {
				int result = 0;

				// Compares instead of subtracting, so large long offsets cannot overflow into a
				// wrong sign. Collections.sort is stable, so equal offsets keep their list order.
				if (t0.getEventOffset() < t1.getEventOffset()) {
					result = -1;
				} else if (t0.getEventOffset() > t1.getEventOffset()) {
					result = 1;
				} else {
					result = 0;
				}

				return result;
			}
		});
	}
}
