/*
 * Provider of a match's event list, looked up by the events fragments on attach.
 */
package com.galvimex.andsportfive.fragment.match;

import com.galvimex.andsportfive.bo.match.MatchEvent;

import java.util.List;

public interface MatchEventsListener {
    List<MatchEvent> getMatchEvents();
}
