/*
 * Events fragment base whose subclasses must supply the match they display.
 */
package com.galvimex.andfck.fragment.matchcenter;

import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.fragment.match.NewBaseEventsFragment;

public abstract class BaseMatchCenterFragment extends NewBaseEventsFragment {

    protected abstract Match getMatch();
}
