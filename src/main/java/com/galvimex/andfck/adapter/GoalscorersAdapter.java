/*
 * Binds top-scorer rows with rank, player name, goal count and mini club logo on top of
 * BasePaginationAdapter, which supplies items through getItem. Rows whose club id matches the
 * current club are marked activated, using the same name rule as the fair-play table.
 */
package com.galvimex.andfck.adapter;

import android.text.TextUtils;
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

public class GoalscorersAdapter extends BasePaginationAdapter<PlayerStatsModel, GoalscorersAdapter.FairplayHolder> {

    /**
     * Read once per adapter; Long.parseLong throws NumberFormatException if the club id is null or
     * not numeric.
     */
    private long mClubId = Long.parseLong(AppHelper.getCurrentClubId());

    @Override
    public FairplayHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_goalscorers, parent, false);
        return new FairplayHolder(view);
    }

    @Override
    protected int getLimit() {
        // Overrides the base adapter's limit hook with 25.
        return 25;
    }

    @Override
    public void onBindViewHolder(final FairplayHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final PlayerStatsModel element = getItem(position);
        // Same rule as the fair-play table: the current club shows the full name, others the
        // nickname, and an empty nickname always falls back to the full name.
        final String name = element.getClubId() == mClubId ? element.getName() : element.getNickname();
        final String teamName = TextUtils.isEmpty(element.getNickname()) ? element.getName() : name;
        holder.itemView.setActivated(mClubId == element.getClubId());
        holder.teamName.setText(teamName);
        holder.rank.setText(String.valueOf(element.getRank()));
        // The goal count goes into the view the holder calls points.
        holder.points.setText(String.valueOf(element.getGoals()));
        AppHelper.loadLogo(holder.image, element.getLogoUrlMini());
    }

    /**
     * The holder keeps the name FairplayHolder but binds the goalscorer layout, whose count view
     * has the id points.
     */
    public static class FairplayHolder extends RecyclerView.ViewHolder {

        TextView rank;
        TextView teamName;
        TextView points;
        ImageView image;

        public FairplayHolder(final View view) {
            super(view);
            rank = (TextView) view.findViewById(R.id.text_place);
            teamName = (TextView) view.findViewById(R.id.text_teamname);
            points = (TextView) view.findViewById(R.id.points);
            image = (ImageView) view.findViewById(R.id.image_club);
        }
    }
}
