/*
 * Shows one squad player's details as a RecyclerView list, with the row order fixed in the
 * constructor's Info list. getItemViewType maps the NAME row to a header layout and every other
 * row to a label/value item layout, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder reads the same list position to choose which player field to show. Item rows go
 * through fillInfo, which hides the value view when no text is given, so DATE and STATISTICS
 * appear as uppercase label-only rows that start groups of values.
 */
package com.galvimex.andfck.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvimex.andfck.R;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.sportfive.model.squad.SquadModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PlayerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;

    /**
     * Kinds of rows. The order in which the constructor adds them decides where each row appears,
     * not the order they are declared here.
     */
    enum Info {
        NAME,
        DATE,
        BIRTHDAY,
        HEIGHT,
        WEIGHT,
        STATISTICS,
        GAMES,
        SUBSTITUTION_IN,
        SUBSTITUTION_OUT,
        MINUTES,
        GOALS,
        CARDS_YELLOW,
        CARDS_RED_YELLOW,
        CARDS_RED,
        NATIONALITY
    }

    /**
     * Row sequence read by position in getItemViewType and onBindViewHolder, so its size is the
     * item count. It is filled once in the constructor and not changed afterwards.
     */
    private final List<Info> infos = new ArrayList<>();
    private final SquadModel player;

    public PlayerDetailAdapter(SquadModel player) {
        // NAME is added first, so the header sits at position 0. DATE and STATISTICS are each
        // followed by the value rows of their group.
        infos.add(Info.NAME);

        infos.add(Info.DATE);
        infos.add(Info.BIRTHDAY);
        infos.add(Info.HEIGHT);
        infos.add(Info.WEIGHT);
        infos.add(Info.NATIONALITY);

        infos.add(Info.STATISTICS);

        infos.add(Info.GAMES);

        // SUBSTITUTION_OUT is added before SUBSTITUTION_IN, so it is shown above it, although the
        // enum declares IN first.
        infos.add(Info.SUBSTITUTION_OUT);
        infos.add(Info.SUBSTITUTION_IN);
        infos.add(Info.MINUTES);

        infos.add(Info.GOALS);

        infos.add(Info.CARDS_YELLOW);
        infos.add(Info.CARDS_RED_YELLOW);
        infos.add(Info.CARDS_RED);

        this.player = player;
    }

    @Override
    public int getItemViewType(int position) {
        // Only NAME yields TYPE_HEADER; every other Info, including the heading rows DATE and
        // STATISTICS, uses the item layout.
        switch (infos.get(position)) {
            case NAME:
                return TYPE_HEADER;
            default:
                return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER: {
                final View view = inflater.inflate(R.layout.list_item_player_name, parent, false);
                return new HeaderHolder(view);
            }
            case TYPE_ITEM: {
                final View view = inflater.inflate(R.layout.list_item_player_info, parent, false);
                return new InfoHolder(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so each cast below matches the holder that
        // onCreateViewHolder built for that same type.
        final int type = getItemViewType(position);
        final Context context = holder.itemView.getContext();
        switch (type) {
            case TYPE_HEADER: {
                final HeaderHolder header = (HeaderHolder) holder;

                header.number.setText(String.valueOf(player.getNumberInt()));
                header.name.setText(String.valueOf(player.getName()));
                header.position.setText(AppHelper.getPlayerPosition(player.getPosition()));

                // When a flag URL exists, the loaded image replaces the nationality text;
                // otherwise the text is shown and the flag hidden. Both visibilities are set in
                // each branch because a recycled holder may still carry the other state.
                if(!TextUtils.isEmpty(player.getNationalityCountryFlag())) {
                    header.nationality.setVisibility(View.GONE);
                    header.flag.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(player.getNationalityCountryFlag())
                            .fitCenter()
                            .into(header.flag);
                } else {
                    header.nationality.setText(player.getNationality());
                    header.nationality.setVisibility(View.VISIBLE);
                    header.flag.setVisibility(View.GONE);
                }

                String years = context.getString(R.string.squad_years);
                // Joins the age and the localized unit with a space, so an age of 27 gives "27"
                // followed by the squad_years string. %s does no number formatting, so the locale
                // does not change the digits.
                header.ages.setText(String.format(Locale.GERMAN, "%s %s", AppHelper.getPlayerAges(player), years));
                break;
            }
            case TYPE_ITEM: {
                final InfoHolder info = (InfoHolder) holder;
                final Info item = infos.get(position);
                switch (item) {
                    case DATE:
                        fillInfo(info, R.string.date, null);
                        break;
                    case BIRTHDAY: {
                        // The birthdate arrives as yyyy-MM-dd and is shown as dd.MM.yyyy, so
                        // 1995-03-07 becomes 07.03.1995.
                        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
                        final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        final Calendar birth = Calendar.getInstance();
                        // Any exception from parsing, including one from a null birthdate, is
                        // caught and printed. The row is still filled from the calendar
                        // afterwards.
                        try {
                            birth.setTime(inputFormat.parse(player.getBirthdate()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        fillInfo(info, R.string.birth_date, dateFormat.format(birth.getTime()));
                        break;
                    }
                    case HEIGHT:
                        // unit_height is a format resource that takes the integer height as its
                        // argument; WEIGHT below uses unit_weight the same way.
                        fillInfo(info, R.string.height, context.getString(R.string.unit_height, player.getHeightInt()));
                        break;
                    case WEIGHT:
                        fillInfo(info, R.string.weight, context.getString(R.string.unit_weight, player.getWeightInt()));
                        break;
                    case GAMES:
                        fillInfo(info, R.string.games, String.valueOf(player.getMatchesPlayed()));
                        break;
                    case GOALS:
                        fillInfo(info, R.string.goals, String.valueOf(player.getGoals()));
                        break;
                    case MINUTES:
                        fillInfo(info, R.string.minutes_played, String.valueOf(player.getMinutesPlayed()));
                        break;
                    case STATISTICS:
                        fillInfo(info, R.string.statistic_player_detail, null);
                        break;
                    case NATIONALITY:
                        fillInfo(info, R.string.nationality, player.getNationality());
                        break;
                    case SUBSTITUTION_IN:
                        fillInfo(info, R.string.substitutions_in, String.valueOf(player.getSubstitutionsIn()));
                        break;
                    case SUBSTITUTION_OUT:
                        fillInfo(info, R.string.substitutions_out, String.valueOf(player.getSubstitutionsOut()));
                        break;
                    case CARDS_RED:
                        fillInfo(info, R.string.red, String.valueOf(player.getRedCards()));
                        break;
                    case CARDS_RED_YELLOW:
                        fillInfo(info, R.string.yellow_red, String.valueOf(player.getYellowRedCards()));
                        break;
                    case CARDS_YELLOW:
                        fillInfo(info, R.string.yellow, String.valueOf(player.getYellowCards()));
                        break;
                }
                // All-caps is set on every bind, not only for the heading rows, so a recycled
                // holder does not keep the uppercase of an earlier DATE or STATISTICS row.
                info.name.setAllCaps(shouldAllCaps(item));
            }
        }
    }

    /**
     * True only for the two label-only heading rows.
     */
    private boolean shouldAllCaps(Info item) {
        switch (item) {
            case DATE:
            case STATISTICS:
                return true;
        }
        return false;
    }

    /**
     * name is a string resource id, resolved by TextView.setText(int). A null text hides the value
     * view, and setText still runs with null, so a recycled holder loses its previous value.
     */
    private void fillInfo(InfoHolder info, int name, String text) {
        if(text == null) {
            info.value.setVisibility(View.GONE);
        } else {
            info.value.setVisibility(View.VISIBLE);
        }
        info.name.setText(name);
        info.value.setText(text);
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    /**
     * Holder for label/value rows; both views are looked up by id once, at construction, and
     * reused on every bind.
     */
    class InfoHolder extends RecyclerView.ViewHolder {

        public final TextView name;
        public final TextView value;

        public InfoHolder(View view) {
            super(view);
            name = view.findViewById(R.id.info_name);
            value = view.findViewById(R.id.info_value);
        }
    }

    /**
     * Holder for the NAME header row, caching the six header views looked up by id.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        public final TextView name;
        public final TextView number;
        public final TextView position;
        public final TextView nationality;
        public final TextView ages;
        public final ImageView flag;

        public HeaderHolder(View view) {
            super(view);
            number = view.findViewById(R.id.player_number);
            name = view.findViewById(R.id.player_name);
            flag = view.findViewById(R.id.player_flag);
            ages = view.findViewById(R.id.player_ages);
            nationality = view.findViewById(R.id.player_nationality);
            position = view.findViewById(R.id.player_position);
        }
    }
}
