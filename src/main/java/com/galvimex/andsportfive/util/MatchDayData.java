/*
 * Value holding a match id, a match-day URL and a live flag; all three fields are final and are
 * set once. The constructor takes the live flag last, in a different order from the field
 * declarations.
 */
package com.galvimex.andsportfive.util;

/**
 * Pojo class for match day data
 */
public class MatchDayData {
    public final boolean isLive;
    public final String matchId;
    public final String matchDayUrl;

    public MatchDayData(String matchId, String matchDayUrl, boolean isLive) {
        this.matchId = matchId;
        this.matchDayUrl = matchDayUrl;
        this.isLive = isLive;
    }
}
