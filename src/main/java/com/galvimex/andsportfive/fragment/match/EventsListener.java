/*
 * Deprecated combined provider of both match events and match statistics.
 */
package com.galvimex.andsportfive.fragment.match;

@Deprecated
public interface EventsListener extends MatchEventsListener, MatchStatsListener {

}
