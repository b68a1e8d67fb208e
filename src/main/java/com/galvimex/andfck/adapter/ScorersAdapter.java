/*
 * Lists top scorers through BasePaginationAdapter, which provides items by position via getItem
 * and takes its page size from getLimit. Each row shows rank, name, points, assists, goals and a
 * club logo. A row is marked activated when the player's club id matches the current club id,
 * which is read once at construction.
 */
package com.galvimex.andfck.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andfck.R;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.adapter.BasePaginationAdapter;
import com.galvimex.sportfive.model.playerstats.PlayerStatsModel;

public class ScorersAdapter extends BasePaginationAdapter<PlayerStatsModel, ScorersAdapter.ScoresHolder> {

    /**
     * The value handed to the base pagination adapter through getLimit.
     */
    public static final int LIMIT = 25;

    /**
     * Parsed with Long.parseLong in the constructor, so the current club id must be numeric when
     * the adapter is created. A later change of club is not seen by this instance.
     */
    private long mClubId;

    public ScorersAdapter() {
        mClubId = Long.parseLong(AppHelper.getCurrentClubId());
    }

    @Override
    public ScoresHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_scorer, parent, false);
        return new ScoresHolder(v);
    }

    @Override
    public void onBindViewHolder(ScoresHolder holder, int position) {
        // The base class's binding runs first; the fields below are then filled from getItem for
        // this same position.
        super.onBindViewHolder(holder, position);
        final PlayerStatsModel item = getItem(position);
        holder.itemView.setActivated(mClubId == item.getClubId());
        holder.teamName.setText(item.getName());
        holder.rank.setText(String.valueOf(item.getRank()));
        holder.points.setText(String.valueOf(item.getPoints()));
        holder.assist.setText(String.valueOf(item.getAssists()));
        holder.goals.setText(String.valueOf(item.getGoals()));
        AppHelper.loadLogo(holder.flag, item.getLogoUrlMini());
    }

    @Override
    protected int getLimit() {
        return LIMIT;
    }

    /**
     * Holder caching the row's views. Its fields are package-private and are set directly by
     * onBindViewHolder.
     */
    public static class ScoresHolder extends RecyclerView.ViewHolder {
        TextView rank;
        TextView teamName;
        TextView assist;
        TextView points;
        TextView goals;
        ImageView flag;

        public ScoresHolder(View v) {
            super(v);
            rank = v.findViewById(R.id.text_place);
            teamName = v.findViewById(R.id.text_teamname);
            assist = v.findViewById(R.id.text_assist);
            points = v.findViewById(R.id.text_points);
            goals = v.findViewById(R.id.text_goals);
            flag = v.findViewById(R.id.image_club);
        }
    }
}
