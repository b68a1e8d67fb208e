/*
 * Binds fair-play table rows (rank, points, red, yellow and yellow-red cards, club logo) on top of
 * BasePaginationAdapter, which supplies the items through getItem. The current club's id is read
 * once when the adapter is created and compared with each row to pick the name shown and to mark
 * that row activated.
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
import com.galvimex.sportfive.model.fairplay.FairplayModel;

public class FairplaysAdapter extends BasePaginationAdapter<FairplayModel, FairplaysAdapter.FairplayHolder> {

    /**
     * Parsed once when the adapter is created; Long.parseLong throws NumberFormatException if the
     * id is null or not numeric.
     */
    private long mClubId = Long.parseLong(AppHelper.getCurrentClubId());

    @Override
    public FairplayHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fairplay, parent, false);
        return new FairplayHolder(view);
    }

    @Override
    protected int getLimit() {
        return 0;
    }

    @Override
    public void onBindViewHolder(final FairplayHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final FairplayModel element = getItem(position);
        // The current club shows its full name, another club its nickname; when the nickname is
        // empty the full name is used for any club. A rival with nickname "FCK2" shows "FCK2", one
        // with an empty nickname shows its name.
        final String name = element.getClubId() == mClubId ? element.getName() : element.getNickname();
        final String teamName = TextUtils.isEmpty(element.getNickname()) ? element.getName() : name;
        // Set on every bind, true or false, so a recycled row does not keep the highlight of the
        // previous club.
        holder.itemView.setActivated(mClubId == element.getClubId());
        holder.teamName.setText(teamName);
        holder.rank.setText(String.valueOf(element.getRank()));
        holder.points.setText(String.valueOf(element.getPoints()));
        holder.red.setText(String.valueOf(element.getRedCards()));
        holder.yellow.setText(String.valueOf(element.getYellowCards()));
        holder.redyellow.setText(String.valueOf(element.getYellowRedCards()));
        AppHelper.loadLogo(holder.image, element.getClubLogoMedium());
    }

    static class FairplayHolder extends RecyclerView.ViewHolder {

        public final TextView rank;
        public final TextView teamName;
        public final TextView red;
        public final TextView yellow;
        public final TextView redyellow;
        public final TextView points;
        public final ImageView image;

        public FairplayHolder(final View view) {
            super(view);
            rank = (TextView) view.findViewById(R.id.text_place);
            teamName = (TextView) view.findViewById(R.id.text_teamname);
            red = (TextView) view.findViewById(R.id.text_red);
            yellow = (TextView) view.findViewById(R.id.text_yellow);
            redyellow = (TextView) view.findViewById(R.id.text_redyellow);
            points = (TextView) view.findViewById(R.id.text_points);
            image = (ImageView) view.findViewById(R.id.image_club);
        }
    }
}
