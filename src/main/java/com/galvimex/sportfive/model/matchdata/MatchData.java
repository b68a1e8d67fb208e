/*
 * Bundles a match configuration with its event list and the latest event minute found among them.
 */
package com.galvimex.sportfive.model.matchdata;

import com.galvimex.andsportfive.bo.Configuration;
import com.galvimex.andsportfive.bo.match.MatchEvent;

import java.util.Collections;
import java.util.List;

public class MatchData {

    private Configuration mConfiguration;
    private List<MatchEvent> matchEventList;
    private int maxEventTime = 0;

    /**
     * Default state: a fresh Configuration and an empty, immutable event list.
     */
    public MatchData() {
        mConfiguration = new Configuration();
        matchEventList = Collections.EMPTY_LIST;
    }

    /**
     * Scans the events once for the largest event_elapsed, so events at 12, 45 and 90 give 90. A
     * null list leaves the list field null and the maximum at 0, and the maximum never drops below
     * its starting 0.
     */
    public MatchData(Configuration configuration, List<MatchEvent> matchEventList) {
        mConfiguration = configuration;
        if (matchEventList != null) {
            this.matchEventList = matchEventList;
            for (MatchEvent event : matchEventList) {
                if (event.event_elapsed > maxEventTime) {
                    maxEventTime = event.event_elapsed;
                }
            }
        }
    }

    public List<MatchEvent> getMatchEvent() {
        return matchEventList != null ? matchEventList : Collections.EMPTY_LIST;
    }

    public int getMaxEventTime() {
        return maxEventTime;
    }

    public Configuration getConfiguration() {
        return mConfiguration != null ? mConfiguration : null;
    }

}
