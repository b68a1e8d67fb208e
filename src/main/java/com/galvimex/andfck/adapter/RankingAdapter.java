/*
 * Shows a league table as an expandable list built on advrecyclerview's
 * AbstractExpandableItemAdapter. Each team is a group row with rank, points, games and goals. Each
 * group has exactly one child row with wins, draws, losses and a signed difference. Data arrives
 * through setData as a list of Object whose entries are cast to RankingModel when bound. Both row
 * kinds paint a place indicator from getPlaceColor, which asks a helper for a code based on the
 * stored Match and the row position. Both also mark the row activated when its team id equals the
 * current club id.
 */
package com.galvimex.andfck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.galvimex.andfck.R;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.sportfive.model.ranking.RankingModel;

import java.util.List;
import java.util.Locale;

public class RankingAdapter extends AbstractExpandableItemAdapter<RankingAdapter.TeamPrimary, RankingAdapter.TeamSecondary> {

    public static final int TYPE_RANKING = 0;

    static class TeamPrimary extends AbstractExpandableItemViewHolder {
        public final TextView teamName;
        public final TextView teamPoints;
        public final TextView teamGames;
        public final TextView teamDiff;
        public final TextView placeText;
        public final ImageView clubLogo;
        public final View placeIndicator;

        public TeamPrimary(View view) {
            super(view);
            teamName = view.findViewById(R.id.text_name);
            teamGames = view.findViewById(R.id.text_games);
            teamDiff = view.findViewById(R.id.text_diff);
            teamPoints = view.findViewById(R.id.text_points);
            placeText = view.findViewById(R.id.text_position);
            clubLogo = view.findViewById(R.id.image_team);
            placeIndicator = view.findViewById(R.id.place_indicator);
        }
    }

    static class TeamSecondary extends AbstractExpandableItemViewHolder {
        public final TextView looses;
        public final TextView draw;
        public final TextView wins;
        public final TextView diff;
        public final View placeIndicator;

        public TeamSecondary(View view) {
            super(view);
            looses = view.findViewById(R.id.text_looses);
            draw = view.findViewById(R.id.text_draw);
            wins = view.findViewById(R.id.text_wins);
            diff = view.findViewById(R.id.text_goal_difference);
            placeIndicator = view.findViewById(R.id.place_indicator);
        }
    }

    /**
     * Set once in the constructor and only passed on to the place-color helper.
     */
    private Match match;
    /**
     * Null until setData is called; getGroupCount treats null as zero groups.
     */
    private List<Object> mTeamRankings;

    public RankingAdapter(Match match) {
        // Stable ids are switched on here, before the adapter can be attached. The ids themselves
        // come from getGroupId and getChildId.
        setHasStableIds(true);
        this.match = match;
    }

    public void setData(List<Object> teamRanking) {
        // Keeps the caller's list itself and rebinds every row.
        mTeamRankings = teamRanking;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        if (mTeamRankings != null) {
            return mTeamRankings.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return TYPE_RANKING;
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Every team has exactly one detail child, whatever its position.
        return 1;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return TYPE_RANKING;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Offsets child ids from group ids. For example, group 2, child 0 gives 2*100 + 100 + 0 =
        // 300, while group ids are just the positions.
        return (groupPosition * 100) + 100 + childPosition;
    }

    @Override
    public TeamPrimary onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ranking, parent, false);
        return new TeamPrimary(v);
    }

    @Override
    public TeamSecondary onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ranking_expanded, parent, false);
        return new TeamSecondary(v);
    }

    @Override
    public void onBindGroupViewHolder(TeamPrimary holder, int groupPosition, int viewType) {
        // getGroupItemViewType only returns TYPE_RANKING, so this check passes for every group
        // this adapter creates.
        if (viewType == TYPE_RANKING) {
            final RankingModel item = (RankingModel) mTeamRankings.get(groupPosition);
            final int placeColor = getPlaceColor(holder.itemView.getContext(), groupPosition);
            holder.itemView.setClickable(true);
            holder.placeIndicator.setBackgroundColor(placeColor);
            holder.teamName.setText(item.getName());
            holder.teamPoints.setText(String.valueOf(item.getPoints()));
            holder.teamGames.setText(String.valueOf(item.getMatches()));
            // Goals are shown as for:against, so 45 for and 20 against gives "45:20".
            holder.teamDiff.setText(String.format(Locale.GERMAN, "%s:%s", item.getScoredFor(), item.getScoredAgainst()));
            holder.placeText.setText(String.valueOf(item.getRank()));
            AppHelper.loadLogo(holder.clubLogo, item.getClubEmblemMedium());

            // getCurrentClubId must return a decimal integer string, since Integer.parseInt throws
            // NumberFormatException otherwise. The comparison highlights the current club's row
            // through its activated state.
            final int clubId = Integer.parseInt(AppHelper.getCurrentClubId());
            holder.itemView.setActivated(clubId == item.getTeamId());
        }
    }

    @Override
    public void onBindChildViewHolder(TeamSecondary holder, int groupPosition, int childPosition, int viewType) {
        // There is no type check here, so the entry is cast straight to RankingModel.
        final RankingModel item = (RankingModel) mTeamRankings.get(groupPosition);
        final int placeColor = getPlaceColor(holder.itemView.getContext(), groupPosition);
        holder.placeIndicator.setBackgroundColor(placeColor);
        holder.looses.setText(String.valueOf(item.getLosses()));
        holder.draw.setText(String.valueOf(item.getTies()));
        holder.wins.setText(String.valueOf(item.getWins()));
        final int diff = item.getPointDiff();
        // Positive values get an explicit plus and negative values already carry their minus: 5
        // becomes "+5", -3 stays "-3", and 0 stays "0".
        final String text = (diff > 0 ? "+" : "") + diff;
        holder.diff.setText(text);

        final int clubId = Integer.parseInt(AppHelper.getCurrentClubId());
        holder.itemView.setActivated(clubId == item.getTeamId());
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(TeamPrimary holder, int groupPosition, int x, int y, boolean expand) {
        // Any tap may expand or collapse a group, whatever the touch coordinates or direction.
        return true;
    }

    /**
     * Returns the index of the first RankingModel whose team id equals the current club id,
     * skipping entries of other types. With no match, or before setData is called, it returns 0,
     * the same result as when the club is in first position.
     */
    public int getCurrentClubPosition() {
        final int clubId = Integer.parseInt(AppHelper.getCurrentClubId());
        for (int i = 0; i < getGroupCount(); i++) {
            final Object item = mTeamRankings.get(i);
            if (item instanceof RankingModel) {
                final RankingModel ranking = (RankingModel) item;
                if (clubId == ranking.getTeamId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Maps the helper's place code to a color: 1 and 5 give green, 2 yellow, 3 orange and 4 red.
     * Any other code keeps the transparent default, so a code of 3 gives ranking_orange and a code
     * of 0 gives no color.
     */
    private int getPlaceColor(Context context, int positon) {
        int color = ContextCompat.getColor(context, android.R.color.transparent);
        final int place = com.galvimex.andsportfive.util.AppHelper.getPlaceColor(context, match, positon);
        switch (place) {
            case 1:
            case 5:
                color = ContextCompat.getColor(context, R.color.ranking_green);
                break;
            case 2:
                color = ContextCompat.getColor(context, R.color.ranking_yellow);
                break;
            case 3:
                color = ContextCompat.getColor(context, R.color.ranking_orange);
                break;
            case 4:
                color = ContextCompat.getColor(context, R.color.ranking_red);
                break;
        }
        return color;
    }
}
