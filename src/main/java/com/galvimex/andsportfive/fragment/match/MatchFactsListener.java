/*
 * Provider of the LiveMatch holding match facts, looked up by the events fragments on attach.
 */
package com.galvimex.andsportfive.fragment.match;

import com.galvimex.andsportfive.bo.match.LiveMatch;

public interface MatchFactsListener {
    LiveMatch getMatchFacts();
}
