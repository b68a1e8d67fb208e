/*
 * Pages through a list of matches and creates one MatchItemFragment per position. The list is held
 * by reference, and a null list gives zero pages.
 */
package com.galvimex.andfck.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galvimex.andfck.fragment.MatchItemFragment;
import com.galvimex.andsportfive.bo.match.Match;

import java.util.List;

public class MatchesWidgetAdapter extends FragmentStatePagerAdapter {

	private List<Match> matches;

    public MatchesWidgetAdapter(final FragmentManager fm, final List<Match> matches) {
		super(fm);
		this.matches = matches;
	}

	/**
	 * Return the {@link Fragment} to be displayed at {@code position}.
	 */
	@Override
	public Fragment getItem(final int position) {
		return MatchItemFragment.newInstance(matches.get(position));
	}

	@Override
	public int getCount() {
		return matches != null ? matches.size() : 0;
	}

    public Match getMatch(final int index) {
        // An index outside the list, e.g. -1 or the list size, returns null instead of throwing.
        if (index >= 0 && index < matches.size()) {
            return matches.get(index);
        }
        return null;
    }
}
