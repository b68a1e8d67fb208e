package com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager;

import com.callara.displaysdk.coresdkdisplay.components.viewabilitymanager.SCSViewabilityStatus;
import com.callara.displaysdk.coresdkdisplay.network.SCSPixelManagerInterface;
import com.callara.displaysdk.coresdkdisplay.util.logging.SCSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fires viewability events once the visible area stays at or above each event's threshold for its
 * required exposition time. The check runs every TIMER_INTERVAL_MS.
 */
public class SCSViewabilityTrackingEventManager extends SCSTrackingEventManager {
	//
	// Attributes
	//
	private static final String TAG = SCSViewabilityTrackingEventManager.class.getSimpleName();

	private static final int TIMER_INTERVAL_MS = 250;

	/**
	 * The list of viewability events for the current ad creative element.
  	 */
	private ArrayList<EventProgression> viewabilityEvents = new ArrayList<>();

	//
	// SDK Private Properties
	//
	// Managed by the SDK
	private SCSViewabilityStatus currentViewabilityStatus;
	private Timer timer;
	private long previousTimestamp;

	//
	// Constructor
	//
    public SCSViewabilityTrackingEventManager(SCSTrackingEventFactory eventFactory, Map<String, String> macros) {
		super(eventFactory, macros);
		initializeViewabilityEventsTable();
	}

    SCSViewabilityTrackingEventManager(SCSTrackingEventFactory eventFactory, Map<String, String> macros, SCSPixelManagerInterface pixelManager) {
        super(eventFactory, macros, pixelManager);
        initializeViewabilityEventsTable();
    }

	// Initialize the list of viewability events managed by the SDK
	private synchronized void initializeViewabilityEventsTable() {
		// Extract viewability events from SCSTrackingEvents array and keep them in a separate collection
		for (SCSTrackingEvent v : this.getEvents()) {
			if (v instanceof SCSViewabilityTrackingEvent) {
				SCSViewabilityTrackingEvent event = (SCSViewabilityTrackingEvent) v;
				EventProgression progression = new EventProgression(event);
				viewabilityEvents.add(progression);
			}
		}
	}

	//
	// Public API
    //
	public void startViewabilityTracking() {
		// Initialize tracked values
		this.currentViewabilityStatus = null;
		// -1 marks that no tick has happened yet, so the first tick after a start yields no
		// interval.
		previousTimestamp = -1;

		// Monitoring starts
		startTrackingTimer();
	}

	public void stopViewabilityTracking() {
		stopTrackingTimer();
	}

	public void viewabilityUpdated(SCSViewabilityStatus viewability) {
		currentViewabilityStatus = viewability;
	}

	// To be overridden by subclasses
    // Default implementation returns an empty map
	public Map<String, String> getVariablesForEvent(SCSViewabilityTrackingEvent event) {
        return new HashMap<>();
    }

	// To be overridden by subclasses
    // Default implementation returns an empty map
    public Map<String, String> getAdditionalMacrosForEvent(SCSViewabilityTrackingEvent event) {
        return new HashMap<>();
    }

	//
	// Getters and setters
	//
	public ArrayList<EventProgression> getViewabilityEvents() {
		return this.viewabilityEvents;
	}

	//
	// Private API
    //

	// Timing
	private void startTrackingTimer() {
		// A running timer is kept, so a second start only resets the state above. After a stop a
		// new Timer is made, because a cancelled Timer cannot schedule again.
		if (timer == null) {
			timer = new Timer();
			// Runs on the Timer's own thread, first immediately, then every 250 ms.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timerFired();
				}
			}, 0, TIMER_INTERVAL_MS);
		}
	}

	private void stopTrackingTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void timerFired() {
		// Check that viewability has been populated before an eventual timer firing
		SCSViewabilityStatus viewability = this.currentViewabilityStatus;
		if (viewability == null) {
			return;
		}

		// Monitor viewability events using the last received viewability status
		monitorViewabilityEvents(viewability.isViewable(), viewability.getPercentage());
	}

	private synchronized void monitorViewabilityEvents(boolean isViewable, double visiblePercentage) {
		if (!isViewable) {
			// Not viewable counts as 0%, so any event with a positive area resets.
			visiblePercentage = 0.0;
		}

		if (this.viewabilityEvents.size() > 0) {
			long timestampInterval = getTimestampInterval();
			ArrayList<EventProgression> canceledEvents = new ArrayList<>();

			for (EventProgression progression : this.viewabilityEvents) {
				boolean didReachViewability = updateViewabilityStatusForEvent(progression, visiblePercentage, timestampInterval);
				if (didReachViewability) {
					canceledEvents.add(progression);
				}
			}

			// Discard reached events
			this.viewabilityEvents.removeAll(canceledEvents);
		}
	}

	private boolean updateViewabilityStatusForEvent(EventProgression progression, double currentVisiblePercentage, long intervalSinceLastCheck) {
		boolean reachedViewability = false;

		// Check percentage criteria and increase/reset duration accordingly
		if (currentVisiblePercentage >= progression.getArea() && intervalSinceLastCheck >= 0) {
			progression.increaseCurrentDuration(intervalSinceLastCheck);

			// Check duration criteria
			if (progression.isDurationReached()) {
				reachedViewability = true;
				SCSLog.getSharedInstance().logDebug(TAG, "Viewability criteria reached for pixel '" + progression.getName() + "' after " + progression.getCurrentDuration() + " ms");
				// Goes through the base trackEvent, so the pixel is skipped if the event was
				// already consumed elsewhere.
				trackEvent(progression.getEvent(), getVariablesForEvent(progression.getEvent()), getAdditionalMacrosForEvent(progression.getEvent()));
			}
		} else {
			progression.resetCurrentDuration();
		}

		return reachedViewability;
	}

	protected long getTimestampInterval() {
		// This is wall-clock time. A clock change between ticks can give a negative interval,
		// which resets progress, or a large one.
		long currentTimestamp = System.currentTimeMillis();
		long result = -1;
		// If it's not first access to the property
		if (previousTimestamp != -1) {
			result = currentTimestamp - previousTimestamp;
		}

		previousTimestamp = currentTimestamp;

		return result;
	}

	//
	// Nested class
    //

	protected class EventProgression {
		private SCSViewabilityTrackingEvent event;

		private long currentDuration;

		private long id;

		//
		// Constructor
		//
		public EventProgression(SCSViewabilityTrackingEvent event) {
			Random random = new Random();
			this.id = random.nextLong();
			this.event = event;
			this.resetCurrentDuration();
		}

		//
		// Public API
        //

		public void increaseCurrentDuration(long intervalSinceLastCheck) {
			this.currentDuration += intervalSinceLastCheck;
		}

		public void resetCurrentDuration() {
			this.currentDuration = 0;
		}

		//
		// Getters and setters
		//

		public boolean isDurationReached() {
			return this.currentDuration >= this.getDuration();
		}

		public long getCurrentDuration() {
			return currentDuration;
		}

		// Name of the event
		public String getName() {
			return event.getEventName();
		}

		// Required exposition time of the event
		public long getDuration() {
			return event.getEventExpositionTime();
		}

		// Required visible area of the event
		public double getArea() {
			return event.getEventArea();
		}

		public String getUrl() {
			return event.getEventUrl();
		}

		public SCSViewabilityTrackingEvent getEvent() {
			return this.event;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof EventProgression)) return false;

			EventProgression eventProgression = (EventProgression) o;

			// Equality uses a random id rather than the event, so removeAll drops exactly the
			// reached progressions, even when two of them wrap the same event.
			return id == eventProgression.id;
		}

		@Override
		public int hashCode() {
			// Folds the 64-bit id into 32 bits the same way Long.hashCode does.
			return (int) (id ^ (id >>> 32));
		}
	}
}
