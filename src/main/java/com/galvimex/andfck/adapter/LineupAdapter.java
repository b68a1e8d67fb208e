/*
 * Turns a LiveMatch into the rows of a two-column lineup list: a logo row, paired starter rows, a
 * bench header and paired bench rows, with home players on the left and away players on the right.
 * setLiveMatch builds the flat data list once, and getItemViewType, onCreateViewHolder and
 * onBindViewHolder read it back by position. While binding, each player is checked against the
 * match's substitution, goal and card events to show badges. LineupDecoration paints a filled
 * background starting at the bench header row, so it depends on that header's view type being
 * TYPE_BENCH.
 */
package com.galvimex.andfck.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvimex.andfck.R;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.bo.match.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The TYPE_LOGO and TYPE_BENCH constants double as the Integer markers stored in data, so their
 * values must stay distinct from TYPE_PLAYERS.
 */
public class LineupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_PLAYERS = 0;
    public static final int TYPE_LOGO = 1;
    public static final int TYPE_BENCH = 2;

    /**
     * Holds Integer markers for header rows and Pair<Player, Player> rows for player lines, in
     * display order.
     */
    private final List<Object> data = new ArrayList<>();
    /**
     * Also read during binding for substitutions, goals, cards and logos, so it must match the
     * match that data was built from.
     */
    private LiveMatch liveMatch;

    /**
     * Rebuilds every row from scratch; passing null leaves an empty list.
     */
    public void setLiveMatch(LiveMatch liveMatch) {
        data.clear();
        this.liveMatch = liveMatch;
        if (liveMatch != null) {
            data.add(TYPE_LOGO);
            final List<Player> team1Starters = new ArrayList<>();
            final List<Player> team1Bench = new ArrayList<>();
            for (final Player player : liveMatch.mTeam1Players) {
                if (player.isStarter()) {
                    team1Starters.add(player);
                } else {
                    team1Bench.add(player);
                }
            }
            final List<Player> team2Starters = new ArrayList<>();
            final List<Player> team2bench = new ArrayList<>();
            for (final Player player : liveMatch.mTeam2Players) {
                if (player.isStarter()) {
                    team2Starters.add(player);
                } else {
                    team2bench.add(player);
                }
            }
            // Rows are padded to the longer side: with 11 home and 10 away starters there are 11
            // rows, and the last holds a null away player.
            final int startersMax = Math.max(team1Starters.size(), team2Starters.size());
            for (int i = 0; i < startersMax; i++) {
                final Player player1;
                final Player player2;
                player1 = getPlayer(team1Starters, i);
                player2 = getPlayer(team2Starters, i);
                data.add(Pair.create(player1, player2));
            }
            // The bench header is added even when neither team has bench players.
            data.add(TYPE_BENCH);
            final int benchMax = Math.max(team1Bench.size(), team2bench.size());
            for (int i = 0; i < benchMax; i++) {
                final Player player1 = getPlayer(team1Bench, i);
                final Player player2 = getPlayer(team2bench, i);
                data.add(Pair.create(player1, player2));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(final int position) {
        // Integer entries are returned as their own view type, and every Pair is a player row.
        final Object object = data.get(position);
        if (object instanceof Integer) {
            return (int) object;
        } else if (object instanceof Pair) {
            return TYPE_PLAYERS;
        }
        throw new IllegalArgumentException("Unknonw type for position: " + position + ", object: " + object);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The bench header reuses the PlayerHolder class but is never filled in onBindViewHolder,
        // so its layout shows as inflated.
        switch (viewType) {
            default:
                return null;

            case TYPE_PLAYERS:
                view = inflater.inflate(R.layout.list_item_lineup_players, parent, false);
                return new PlayerHolder(view);

            case TYPE_LOGO:
                view = inflater.inflate(R.layout.list_item_lineup_logos, parent, false);
                return new LogoHolder(view);

            case TYPE_BENCH:
                view = (inflater.inflate(R.layout.list_item_lineup_bench, parent, false));
                return new PlayerHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only player rows and the logo need data; the bench header falls through with nothing to
        // bind.
        switch (getItemViewType(position)) {
            case TYPE_PLAYERS:
                fillPlayers((PlayerHolder) holder, (Pair<Player, Player>) data.get(position));
                break;
            case TYPE_LOGO:
                fillLogo((LogoHolder) holder);
                break;
        }
    }

    /**
     * Returns null past the end of a shorter team list, which fillPlayer turns into an empty slot.
     */
    private Player getPlayer(final List<Player> team, final int position) {
        return position >= 0 && position < team.size() ? team.get(position) : null;
    }

    private void fillPlayers(final PlayerHolder holder, final Pair<Player, Player> pair) {
        fillPlayer(holder.homeContainer, pair.first, true);
        fillPlayer(holder.awayContainer, pair.second, false);
    }

    /**
     * Each badge is reset to GONE or set VISIBLE on every bind because recycled views keep the
     * state of the previous player.
     */
    private void fillPlayer(final View container, final Player player, boolean isHome) {
        if (player != null) {
            container.setVisibility(View.VISIBLE);
            ((TextView) container.findViewById(R.id.shirt)).setText(String.valueOf(player.shirt));
            ((TextView) container.findViewById(R.id.name)).setText(String.valueOf(player.name));

            // Hidden first so it only reappears when a substitution event is found below.
            container.findViewById(R.id.sub_number).setVisibility(View.GONE);

            MatchEvent event = isSubIn(player);
            if (event != null) {
                container.findViewById(R.id.sub_in).setVisibility(View.VISIBLE);
                container.findViewById(R.id.sub_number).setVisibility(View.VISIBLE);
                final int subNumber = getSubstitutionNumber(event, isHome);
                if (subNumber != -1) {
                    (((TextView) container.findViewById(R.id.sub_number))).setText(String.valueOf(subNumber + 1));
                }
            } else {
                container.findViewById(R.id.sub_in).setVisibility(View.GONE);
            }
            // For a player who both came on and went off, this runs second, so the number shown is
            // that of the substitution out.
            event = isSubOut(player);
            if (event != null) {
                container.findViewById(R.id.sub_number).setVisibility(View.VISIBLE);
                container.findViewById(R.id.sub_out).setVisibility(View.VISIBLE);
                final int subNumber = getSubstitutionNumber(event, isHome);
                if (subNumber != -1) {
                    (((TextView) container.findViewById(R.id.sub_number))).setText(String.valueOf(subNumber + 1));
                }
            } else {
                container.findViewById(R.id.sub_out).setVisibility(View.GONE);
            }
            // The goal icon ends up matching the last event in the list, red for an own goal and
            // normal otherwise.
            final ArrayList<MatchEvent> events = isGoal(player);
            if (events != null && events.size() > 0) {
                for (MatchEvent currentEvent : events) {
                    container.findViewById(R.id.goal).setVisibility(View.VISIBLE);
                    if (currentEvent.card_type != null && currentEvent.card_type.equals("own-goal")) {
                        ((ImageView) container.findViewById(R.id.goal)).setImageResource(R.drawable.ic_goal_red);
                    } else {
                        ((ImageView) container.findViewById(R.id.goal)).setImageResource(R.drawable.ic_goal);
                    }
                }
                // The count text appears only for two or more goals, using the multi_goal format
                // string with the goal count.
                if (events.size() > 1) {
                    ((TextView) container.findViewById(R.id.player_goal_text)).setText(container.getContext().getString(R.string.multi_goal, events.size()));
                    container.findViewById(R.id.player_goal_text).setVisibility(View.VISIBLE);
                } else {
                    container.findViewById(R.id.player_goal_text).setVisibility(View.GONE);
                }
            } else {
                container.findViewById(R.id.goal).setVisibility(View.GONE);
                container.findViewById(R.id.player_goal_text).setVisibility(View.GONE);
            }
            // Only the first card found for the player is shown, so a later red card after a
            // yellow is not reflected unless it comes first in the list.
            event = isCard(player);
            if (event != null) {
                final ImageView view = ((ImageView) container.findViewById(R.id.card));
                view.setVisibility(View.VISIBLE);
                if (event.isYellowCard()) {
                    view.setImageResource(R.drawable.ic_yellow_card);
                } else {
                    view.setImageResource(R.drawable.ic_red_card);
                }
            } else {
                container.findViewById(R.id.card).setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's width, so the other column stays
            // aligned.
            container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the zero-based order of a substitution within its own team, by elapsed time, or -1
     * if no matching comment is found; callers display it plus one. Example: home substitutions at
     * minutes 60, 70 and 85 give the minute-70 event index 1, shown as 2.
     */
    private int getSubstitutionNumber(MatchEvent substitution, boolean isHome) {
        int result = -1;
        List<MatchEvent> substitutions = liveMatch.substitutions;
        // Collections.sort reorders the match's own substitutions list, so later reads of
        // liveMatch.substitutions see it in time order.
        Collections.sort(substitutions, new Comparator<MatchEvent>() {
            @Override
            public int compare(final MatchEvent o1, final MatchEvent o2) {
                return o1.event_elapsed - o2.event_elapsed;
            }
        });
        List<MatchEvent> teamSubstitutions = new ArrayList<>();
        List<MatchEvent> otherTeamSubstitutions = new ArrayList<>();
        // Any event whose team id differs from the home team's id is counted as the away team's.
        for (MatchEvent substitutionItem : substitutions) {
            if (substitutionItem.fk_team_id == liveMatch.match.homeTeam.teamId) {
                teamSubstitutions.add(substitutionItem);
            } else {
                otherTeamSubstitutions.add(substitutionItem);
            }
        }
        if (!isHome) {
            teamSubstitutions = otherTeamSubstitutions;
        }

        // Events are matched by their event_comment text, not by identity, so two substitutions
        // with equal comments resolve to the first one in time order.
        for (int i = 0; i < teamSubstitutions.size(); i++) {
            if (substitution.event_comment.equals(teamSubstitutions.get(i).event_comment)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first substitution bringing this player on, compared by player id.
     */
    private MatchEvent isSubIn(Player player) {
        if (liveMatch != null) {
            for (MatchEvent event : liveMatch.substitutions) {
                if (event.substitutionInPlayer.id == player.id) {
                    return event;
                }
            }
        }
        return null;
    }


    private MatchEvent isSubOut(Player player) {
        if (liveMatch != null) {
            for (MatchEvent event : liveMatch.substitutions) {
                if (event.substitutionOutPlayer.id == player.id) {
                    return event;
                }
            }
        }
        return null;
    }

    /**
     * Collects every goal credited to the player by id; the list is empty, not null, when there
     * are none.
     */
    private ArrayList<MatchEvent> isGoal(Player player) {
        final ArrayList<MatchEvent> events = new ArrayList<>();
        if (liveMatch != null) {
            for (MatchEvent event : liveMatch.goals) {
                if (event.goal_player_id == player.id) {
                    events.add(event);
                }
            }
        }
        return events;
    }

    /**
     * Returns the first card event for the player by id, or null when none exists or no match is
     * set.
     */
    private MatchEvent isCard(Player player) {
        final MatchEvent matchEvent = null;
        if (liveMatch != null) {
            for (MatchEvent event : liveMatch.cards) {
                if (event.recipientId == player.id) {
                    return event;
                }
            }
        }
        return matchEvent;
    }

    /**
     * Loads both medium logos into the holder's image views, fitted inside their bounds; liveMatch
     * must be non-null, which holds whenever the logo row exists.
     */
    private void fillLogo(final LogoHolder holder) {
        final Context context = holder.itemView.getContext();
        Glide.with(context)
                .load(liveMatch.match.homeTeam.logoMedium)
                .fitCenter()
                .into(holder.home);
        Glide.with(context)
                .load(liveMatch.match.awayTeam.logoMedium)
                .fitCenter()
                .into(holder.away);
    }

    @Override
    public int getItemCount() {
        // Rows are the logo, the starters, the bench header and the bench players.
        return data.size();
    }

    /**
     * Wraps the two side containers that fillPlayer fills or hides.
     */
    class PlayerHolder extends RecyclerView.ViewHolder {
        private View homeContainer;
        private View awayContainer;

        public PlayerHolder(final View itemView) {
            super(itemView);
            homeContainer = itemView.findViewById(R.id.home_container);
            awayContainer = itemView.findViewById(R.id.away_container);
        }
    }

    class LogoHolder extends RecyclerView.ViewHolder {
        public final ImageView home;
        public final ImageView away;

        public LogoHolder(final View itemView) {
            super(itemView);
            this.home = ((ImageView) itemView.findViewById(R.id.home));
            this.away = ((ImageView) itemView.findViewById(R.id.away));
        }
    }

    /**
     * Paints one filled rectangle from the bench header row down to the list's bottom, so the
     * bench area gets its own background colour.
     */
    public static class LineupDecoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();

        public LineupDecoration(final int color) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // A header top of 420 draws from y 420 to the measured height; when the header row is
            // not on screen, getTop returns -1 and nothing is painted.
            final int top = getTop(parent);
            if (top >= 0) {
                c.drawRect(0, top, parent.getMeasuredWidth(), parent.getMeasuredHeight(), paint);
            }
        }

        /**
         * Scans only attached children; if more than one bench header were visible, the lowest one
         * on screen wins through Math.max.
         */
        private int getTop(final RecyclerView parent) {
            int result = -1;
            for (int i = 0; i < parent.getChildCount(); i++) {
                final View child = parent.getChildAt(i);
                if (TYPE_BENCH == parent.getChildViewHolder(child).getItemViewType()) {
                    result = Math.max(result, child.getTop());
                }
            }
            return result;
        }
    }
}
