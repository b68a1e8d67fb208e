package com.callara.displaysdk.coresdkdisplay.components.trackingeventmanager;

import com.callara.displaysdk.coresdkdisplay.network.SCSPixelManager;
import com.callara.displaysdk.coresdkdisplay.network.SCSPixelManagerInterface;
import com.callara.displaysdk.coresdkdisplay.util.SCSUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Fires tracking pixels for events by name. Consumable events are dropped from the list after
 * their first call, so they fire at most once per manager.
 */
public class SCSTrackingEventManager {
	//
	// Attributes
	//
	private ArrayList<SCSTrackingEvent> events;

	// List of supported macros and their corresponding replacement value
	private Map<String, String> macros;

	private SCSPixelManagerInterface pixelManager;

	//
	// Constructor
	//
	public SCSTrackingEventManager(SCSTrackingEventFactory eventFactory, Map<String, String> macros) {
        this(eventFactory, macros, SCSPixelManager.getSharedInstance(null));
    }

    SCSTrackingEventManager(SCSTrackingEventFactory eventFactory, Map<String, String> macros, SCSPixelManagerInterface pixelManager) {
		// Copies the factory list so removing consumed events never changes the factory's own
		// list.
		this.events = new ArrayList<>(eventFactory.getTrackingEvents());
		this.macros = macros;
		this.pixelManager = pixelManager;
	}

	//
	// Public API
    //

	public synchronized boolean trackEvent(String eventName, Map<String, String> smartVariables) {
	    return trackEvent(eventName, smartVariables, new HashMap<String, String>());
    }

	/**
	 * Every event with a matching name fires, in list order. Returns false only when none match.
	 * Consumed events are no longer in the list, so they are not matched.
	 */
	public synchronized boolean trackEvent(String eventName, Map<String, String> smartVariables, Map<String, String> userMacros) {
		ArrayList<SCSTrackingEvent> eventsToTrack = new ArrayList<>();

		// Find all events with eventName packaged inside Ad and keep them in a temporary collection
		for (SCSTrackingEvent event : this.events) {
			if (event.getEventName().equals(eventName)) {
				eventsToTrack.add(event);
			}
		}

		// Check that at least one event has been found
		if (eventsToTrack.size() == 0) {
			return false;
		}

		// Send tracking pixels for all matched events
		for (SCSTrackingEvent event : eventsToTrack) {
			trackEvent(event, smartVariables, userMacros);
		}

		return true;
	}

	public List<SCSTrackingEvent> getEvents() {
		// Returns the live internal list, which subclasses read to build their own tables.
		return events;
	}

	protected void trackEvent(SCSTrackingEvent eventToTrack, Map<String, String> smartVariables) {
		trackEvent(eventToTrack, smartVariables, new HashMap<String, String>());
	}

	/**
	 * Subclasses also call this directly with events from their own tables, which is why the
	 * membership check below is needed.
	 */
	protected synchronized void trackEvent(SCSTrackingEvent eventToTrack, Map<String, String> smartVariables, Map<String, String> userMacros) {
		// Safety check: is eventToTrack in our array?
		// If not it was already triggered and should be ignored. This is useful for viewability management.
		if (!this.events.contains(eventToTrack)) {
			return;
		}

		// Replace all predefined macros and smart variables
		String url = finalEventUrl(eventToTrack.getEventUrl(), smartVariables, userMacros);

		// Trigger url
		this.pixelManager.callPixel(url, true);

		// Discard the event if it is consumable
		if (eventToTrack.isEventConsumable()) {
			this.events.remove(eventToTrack);
		}
	}

	//
	// Private API
	//

	private String finalEventUrl(String url, Map<String, String> smartVariables, Map<String, String> additionalMacros) {
		// Order matters: manager macros, then user macros, then smart variables. Each step works
		// on the text produced by the one before.
		String finalUrl = eventUrlWithMacrosReplaced(url, additionalMacros);
		finalUrl = eventUrlWithSmartVariablesReplaced(finalUrl, smartVariables);
		return finalUrl;
	}

	String eventUrlWithMacrosReplaced(String unfilteredUrl, Map<String, String> additionalMacros) {
		// Replace tracking event provided macros and additional, user defined macros
		String finalUrl = SCSUrlUtil.replaceMacroInUrl(unfilteredUrl, this.macros);
		return SCSUrlUtil.replaceMacroInUrl(finalUrl, additionalMacros);
	}

	/**
	 * Each variable is applied to the result of the previous one, so the map's iteration order can
	 * matter when keys overlap.
	 */
	String eventUrlWithSmartVariablesReplaced(String unfilteredUrl, Map<String, String> smartVariables) {
		if (smartVariables.size() == 0) {
            return unfilteredUrl;
        }

        // For all variables check if replacement is needed and apply it
        String filteredUrl = unfilteredUrl;
        for (Map.Entry<String, String> entry : smartVariables.entrySet()) {
        	String key = entry.getKey();
        	String value = entry.getValue();
        	filteredUrl = stringByReplacingVariable(filteredUrl, key, value);
        }

		return filteredUrl;
	}

	/**
	 * Example: key "a{b}c" with value "7" looks for "abc" in the url and replaces every occurrence
	 * with "a7c". A key without exactly one braced part leaves the url unchanged.
	 */
	private String stringByReplacingVariable(String unfilteredVariable, String rawVariable, String finalValue) {
		// Variable as it appears in the url, without its braces
        String kMacro = plainVariableFromVariable(rawVariable);

		// Build the value of the variable
        String kValue = replacedVariableWithValue(rawVariable, finalValue);
        if (kValue == null) {
        	return unfilteredVariable;
		}

		// Apply the smart variable replacement if the macro we're searching for is found in the unfiltered url
		String kFilteredVariable;
        if (unfilteredVariable.contains(kMacro)) {
			kFilteredVariable = unfilteredVariable.replace(kMacro, kValue);
		} else {
        	kFilteredVariable = unfilteredVariable;
		}

		return kFilteredVariable;
	}

	// Removes all braces from the variable
    private String plainVariableFromVariable(String macro) {
        return macro.replace("{", "").replace("}", "");
    }

	// Replaces the braced part of the variable with the value,
	// returns null if the variable does not have exactly one braced part
	private String replacedVariableWithValue(String variable, String value) {
		// Exactly one "{" is required; a key with none or several gives other than two pieces and
		// returns null.
		String[] kempty = variable.split(Pattern.quote("{"), -1);
		if (kempty.length != 2) {
			return null;
		}

		// The -1 limit keeps the trailing empty piece, so "b}" splits into "b" and "" and passes
		// the length check. Without it, a key ending in "}" would be rejected.
		String[] kNonempty = kempty[kempty.length - 1].split(Pattern.quote("}"), -1);
		if (kNonempty.length != 2) {
			return null;
		}

		// Text before the opening brace
		String kVariable = kempty[0];

		String kValue = kVariable;
		kValue += value;
		// Text after the closing brace
		kValue += kNonempty[kNonempty.length - 1];

		return kValue;
	}
}
