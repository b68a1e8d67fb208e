/*
 * Provider of MatchStats lists for BaseEventsFragment's statistics lookups and updates.
 */
package com.galvimex.andsportfive.fragment.match;

import com.galvimex.andsportfive.bo.match.stats.MatchStats;

import java.util.List;

public interface MatchStatsListener {
    List<MatchStats> getMatchStats();
}
