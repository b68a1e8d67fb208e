/*
 * Lists squad players in a vertical RecyclerView from a parcelable list given as an argument.
 * onViewCreated reads the list and an analytics tag from the arguments and hands both to a static
 * adapter that the fragment keeps for its whole life. Each row shows number, name, portrait,
 * either a flag image or nationality text, and age. Tapping a row opens the player details screen
 * with the full list, the tapped position and the tag.
 */
package com.galvimex.andfck.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvimex.andfck.R;
import com.galvimex.andfck.activity.PlayerDetailsActivity;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.GlideUtils;
import com.galvimex.sportfive.model.squad.SquadModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlayerListFragment extends NetcoDataFragment {

    public final static String PARAM_PLAYERS = "param_players"; //type List<SquadModel>
    public final static String PARAM_TAG = "param_tag";

    /**
     * Created once per fragment instance and reused when the view is recreated; onViewCreated
     * feeds it the arguments again each time.
     */
    private final PlayerAdapter mAdapter = new PlayerAdapter();

    public static PlayerListFragment newInstance(List<SquadModel> squadModels, String tag) {
        PlayerListFragment fragment = new PlayerListFragment();
        Bundle args = new Bundle();
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        args.putParcelableArrayList(PARAM_PLAYERS, (ArrayList<? extends Parcelable>) squadModels);
        args.putString(PARAM_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        List<SquadModel> squadModels = getArguments().getParcelableArrayList(PARAM_PLAYERS);
        String analyticsTag = getArguments().getString(PARAM_TAG);
        mAdapter.setAnalyticsTag(analyticsTag);
        mAdapter.setData(squadModels);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_player_list;
    }

    public static class PlayerAdapter extends RecyclerView.Adapter<PlayerHolder> {

        private List<SquadModel> mPlayers;
        private String analyticsTag;

        /**
         * Keeps the caller's list reference rather than a copy and refreshes every row.
         */
        public void setData(List<SquadModel> players) {
            mPlayers = players;
            notifyDataSetChanged();
        }

        public void setAnalyticsTag(String analyticsTag) {
            this.analyticsTag = analyticsTag;
        }

        @Override
        public PlayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_squad_player, parent, false);
            return new PlayerHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final PlayerHolder holder, int position) {
            // Safe without a null check because getItemCount returns 0 while mPlayers is null, so
            // no row is bound.
            final SquadModel playerModel = mPlayers.get(position);

            Context context = holder.itemView.getContext();

            holder.itemView.setTag(playerModel);

            holder.number.setText(String.valueOf(playerModel.getNumberInt()));
            holder.name.setText(String.valueOf(playerModel.getName()));

            // A portrait is loaded only when its path is non-empty and does not contain "missing";
            // otherwise the generic face drawable is shown.
            if (!TextUtils.isEmpty(playerModel.getPotraitImage())
                    && !playerModel.getPotraitImage().contains("missing")) {
                GlideUtils.loadCircleCrop(holder.image, playerModel.getPotraitImage(),
                        R.drawable.player_details_header_picture, false);
            } else {
                holder.image.setImageResource(R.drawable.player_list_face);
            }

            // Exactly one of flag and nationality text is visible; both branches set both views
            // because holders are recycled between players.
            if (!TextUtils.isEmpty(playerModel.getNationalityCountryFlag())) {
                holder.nationality.setVisibility(View.GONE);
                holder.flag.setVisibility(View.VISIBLE);
                Glide.with(context).load(playerModel.getNationalityCountryFlag()).fitCenter().into(holder.flag);
            } else {
                holder.nationality.setText(playerModel.getNationality());
                holder.nationality.setVisibility(View.VISIBLE);
                holder.flag.setVisibility(View.GONE);
            }

            String yearsAgo = context.getString(R.string.squad_years);
            // Age comes first, followed by the localized years word.
            holder.ages.setText(String.format(Locale.GERMAN, "%s %s", AppHelper.getPlayerAges(playerModel), yearsAgo));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    // The position is read at click time rather than captured at bind time, so it
                    // reflects later changes to the list.
                    context.startActivity(PlayerDetailsActivity.getLaunchIntent(context,
                            mPlayers, holder.getAdapterPosition(), analyticsTag));
                }
            });
        }

        @Override
        public int getItemCount() {
            // A list that was never set counts as empty.
            return mPlayers != null ? mPlayers.size() : 0;
        }
    }

    /**
     * Looks up all row views once per inflated row so binding does no repeated findViewById calls.
     */
    private static class PlayerHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        public final ImageView flag;
        public final TextView number;
        public final TextView name;
        public final TextView ages;
        public final TextView nationality;


        public PlayerHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.player_photo);
            flag = (ImageView) itemView.findViewById(R.id.player_flag);
            number = (TextView) itemView.findViewById(R.id.player_number);
            name = (TextView) itemView.findViewById(R.id.player_name);
            ages = (TextView) itemView.findViewById(R.id.player_ages);
            nationality = (TextView) itemView.findViewById(R.id.player_nationality);
        }
    }
}
