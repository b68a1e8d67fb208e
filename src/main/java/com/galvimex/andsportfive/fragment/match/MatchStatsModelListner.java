/*
 * Provider of MatchStatisticsModel lists for NewBaseEventsFragment's statistics lookups and
 * updates.
 */
package com.galvimex.andsportfive.fragment.match;

import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsModel;

import java.util.List;

public interface MatchStatsModelListner {
    List<MatchStatisticsModel> getMatchStats();
}
