/*
 * Wraps a squad response whose "data" object holds players, officials and a squad image, as Gson
 * fills it. Every list getter is null-safe: a missing "data" object or a missing list yields an
 * empty list, not null. A missing image yields null. The position query filters players by their
 * regular position and returns a new list ordered by uniform number.
 */
package com.galvimex.sportfive.model.squad;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SquadContainer {

	@SerializedName("data")
	private SquadData squadData;

	public List<SquadModel> getSquadList() {
		// The raw Collections.EMPTY_LIST is immutable, so callers must not add to or remove from a
		// list returned when data is absent.
		return squadData != null ? squadData.getSquadList() : (List<SquadModel>) Collections.EMPTY_LIST;
	}

	public List<SquadModel> getSquadPositionsList(String position) {
		return squadData != null ? squadData.getSquadPositionsList(position) : (List<SquadModel>) Collections.EMPTY_LIST;
	}

	public List<SquadModel> getOfficialsList() {
		return squadData != null ? squadData.getOfficialsList() : (List<SquadModel>) Collections.EMPTY_LIST;
	}

	public SquadImage getImage() {
		return squadData != null ? squadData.getImage() : null;
	}

	private class SquadData {
		@SerializedName("players")
		private List<SquadModel> squadList;
		@SerializedName("officials")
		private List<SquadModel> officialsList;
		@SerializedName("image")
		private SquadImage image;

		public List<SquadModel> getSquadList() {
			return squadList != null ? squadList : (List<SquadModel>) Collections.EMPTY_LIST;
		}

		public List<SquadModel> getOfficialsList() {
			// The typed emptyList() gives the same immutable empty list as the raw constant used
			// elsewhere.
			return officialsList != null ? officialsList : Collections.<SquadModel>emptyList();
		}

		List<SquadModel> getSquadPositionsList(String position) {
			// A fresh list is built on each call, so sorting it never reorders the stored players
			// list.
			final List<SquadModel> list = new ArrayList<>();
			final List<SquadModel> players = getSquadList();

			for (int i = 0; i < players.size(); i++) {
				// TextUtils.equals treats two nulls as equal, so passing null selects players with
				// no regular position.
				if (TextUtils.equals(players.get(i).getPosition(), position)) {
					list.add(players.get(i));
				}
			}

			// The sort is stable and ascending. Uniform numbers 9, 1, 9 come out as 1, 9, 9, with
			// the two 9s kept in input order. Players without a number hold 0 and sort first.
			Collections.sort(list, Comparator.comparingInt(SquadModel::getNumberInt));

			return list;
		}

		public SquadImage getImage() {
			return image;
		}
	}

}
