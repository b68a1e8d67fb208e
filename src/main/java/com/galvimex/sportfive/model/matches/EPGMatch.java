/*
 * Pairs one Match with the EPGModel entries that belong to it, chosen from a larger list by match
 * id, and carries both through a Parcel. Instances come from the public constructor or from
 * CREATOR.
 */
package com.galvimex.sportfive.model.matches;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andsportfive.bo.match.Match;

import java.util.ArrayList;
import java.util.List;

public class EPGMatch implements Parcelable {

    /**
     * Both constructors replace this initial empty list.
     */
    private List<EPGModel> epgs = new ArrayList<>();
    private Match match;


    protected EPGMatch(Parcel in) {
        epgs = in.createTypedArrayList(EPGModel.CREATOR);
        match = in.readParcelable(Match.class.getClassLoader());
    }

    /**
     * Keeps only the models whose matchId equals the match's match_id. For example, entries with
     * ids 7, 9 and 7 against match_id 7 leave two entries. The epgs argument must not be null.
     */
    public EPGMatch(Match match, List<EPGModel> epgs) {
        this.match = match;
        List<EPGModel> epgMatches = new ArrayList<>();
        for (EPGModel model : epgs) {
            if (model.matchId == match.match_id) {
                epgMatches.add(model);
            }
        }
        this.epgs = epgMatches;
    }

    public List<EPGModel> getEpgs() {
        return epgs;
    }

    public Match getMatch() {
        return match;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(epgs);
        dest.writeParcelable(match, flags);
    }

    public static final Creator<EPGMatch> CREATOR = new Creator<EPGMatch>() {
        @Override
        public EPGMatch createFromParcel(Parcel in) {
            return new EPGMatch(in);
        }

        @Override
        public EPGMatch[] newArray(int size) {
            return new EPGMatch[size];
        }
    };
}
