package com.galvimex.sportfive

import com.galvimex.andsportfive.bo.match.Match

object AppUtils {

    /**
     * The limit applies after filtering, and a negative limit makes take throw.
     */
    @JvmStatic
    fun filterPostPonedMatches(matches: List<Match>, limit: Int): List<Match> {
        // Postponed matches are kept only when their time is definite
        return matches.filter { match -> !(match.isPostponed && !(match.isPostponed && match.isTimeDefinite)) }
            .take(limit)
    }
}
