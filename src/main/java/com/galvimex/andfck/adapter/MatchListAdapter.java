/*
 * Turns a list of matches into one scrolling list in which a date header row comes before the
 * first match of each day key. setData sorts the matches by date, fills mData with Date and Match
 * objects in display order and refreshes the whole list. getItemViewType then picks the row type
 * from the class of each entry, and onBindViewHolder casts by that type. A match row shows logos,
 * names, kick-off time and scores, and swaps the score area for a ticket link on upcoming home
 * matches when tickets are enabled. Tapping a started match that has a lineup switches the hosting
 * MatchCenterActivity to that match.
 */
package com.galvimex.andfck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andfck.R;
import com.galvimex.andfck.activity.MatchCenterActivity;
import com.galvimex.andfck.activity.WebDrawerActivity;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MatchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Page opened in WebDrawerActivity when the ticket view of an upcoming home match is tapped.
     */
    public static final String TICKET_URL = "https://shops.ticketmasterpartners.com/fck/";
    /**
     * Mixed list of Date headers and Match rows, where an index is the adapter position; it is
     * rebuilt only in sortAndSplitMatches, and setData notifies after each rebuild.
     */
    private final List<Object> mData = new ArrayList<>();
    /**
     * German long day label for header rows, e.g. a Saturday in March renders as "Samstag, 14.
     * März".
     */
    private final SimpleDateFormat mDayFormat = new SimpleDateFormat("EEEE, dd. MMMM", Locale.GERMAN);
    /**
     * Kick-off time with a literal suffix, e.g. 15:30 renders as "15:30 Uhr".
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm 'Uhr'", Locale.GERMAN);
    private boolean displayTickets;

    /**
     * Only stores the flag and sends no notify, so rows already bound keep their ticket state
     * until they are rebound or setData is called.
     */
    public void setDisplayTickets(boolean displayTickets) {
        this.displayTickets = displayTickets;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_DATE:
                return new DateHolder(inflater.inflate(R.layout.list_item_mc_match_date, parent, false));
            case TYPE_MATCH:
                return new MatchHolder(inflater.inflate(R.layout.list_item_mc_match, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The type comes from the class of the entry at this position, which keeps the casts below
        // consistent with the holder created for it.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_MATCH:
                final Match match = (Match) mData.get(position);
                final MatchHolder matchHolder = (MatchHolder) holder;
                AppHelper.loadLogo(matchHolder.homeLogo, match.homeTeam);
                AppHelper.loadLogo(matchHolder.awayLogo, match.awayTeam);
                // The ticket link replaces the score area only when all three hold: home match,
                // not started, tickets enabled. Every other case restores the score area, which a
                // recycled holder needs.
                if (match.isHomeMatch() && match.isNotStarted() && displayTickets) {
                    matchHolder.scoreLayot.setVisibility(View.GONE);
                    matchHolder.ticketView.setVisibility(View.VISIBLE);
                    matchHolder.ticketView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            final Context context = v.getContext();
                            context.startActivity(WebDrawerActivity.getLaunchIntent(context, TICKET_URL));
                        }
                    });
                } else {
                    matchHolder.scoreLayot.setVisibility(View.VISIBLE);
                    matchHolder.ticketView.setVisibility(View.GONE);
                }
                // INVISIBLE rather than GONE keeps the separator's space, so rows with and without
                // a score line up.
                if (match.hasScore()) {
                    matchHolder.halfSeparator.setVisibility(View.VISIBLE);
                } else {
                    matchHolder.halfSeparator.setVisibility(View.INVISIBLE);
                }
                matchHolder.homeTeam.setText(match.homeTeam.getName());
                matchHolder.awayTeam.setText(match.awayTeam.getName());
                // Matches without a definite time show a fixed string instead of a clock time.
                if (match.isTimeDefinite()) {
                    matchHolder.time.setText(mTimeFormat.format(match.match_date));
                } else {
                    matchHolder.time.setText(R.string.not_terminated);
                }
                // A negative score means no score yet: full-time fields show the no-score string
                // and half-time fields are blanked. For example, half-time scores 2 and 1 render
                // as "(2" and "1)".
                setScore(matchHolder.homeScore, match.homeTeam.score, "%s", false);
                setScore(matchHolder.awayScore, match.awayTeam.score, "%s", false);
                setScore(matchHolder.homeHalfScore, match.homeTeam.scorePeriod1, "(%s", true);
                setScore(matchHolder.awayHalfScore, match.awayTeam.scorePeriod1, "%s)", true);
                // The half-time container is shown only when both half scores are known, e.g. 1
                // and -1 hides it.
                if (match.homeTeam.scorePeriod1 >= 0 && match.awayTeam.scorePeriod1 >= 0) {
                    matchHolder.halfScoreContainer.setVisibility(View.VISIBLE);
                } else {
                    matchHolder.halfScoreContainer.setVisibility(View.INVISIBLE);
                }
                // Only matches that have started and have a lineup open in the match center when
                // tapped.
                if (!match.isNotStarted() && match.hasLineup()) {
                    matchHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Resolves the hosting activity from the row's context and switches
                            // the match center to the match captured when this listener was
                            // created.
                            final MatchCenterActivity activity = (MatchCenterActivity) AppHelper.getActivity(matchHolder.itemView.getContext());
                            if (activity != null) {
                                final MatchCenterActivity activityMC = (MatchCenterActivity) AppHelper.getActivity(matchHolder.itemView.getContext());
                                activityMC.switchMatch(match);
                            }
                        }
                    });
                } else {
                    // recycled holders must not keep the listener of a previously bound match
                    matchHolder.itemView.setOnClickListener(null);
                }
                break;
            case TYPE_DATE:
                final DateHolder dateHolder = (DateHolder) holder;
                // Date entries are the header values that sortAndSplitMatches inserts, one per day
                // key.
                final Date date = (Date) mData.get(position);
                dateHolder.matchTime.setText(mDayFormat.format(date));
                break;

        }
    }

    /**
     * Replaces every row, including the rebuilt headers, so the whole list is refreshed.
     */
    public void setData(final List<Match> matches) {
        sortAndSplitMatches(matches);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter position of the match, counting header rows, or -1 if the match is
     * absent; the lookup uses Match.equals. For rows [day A, M1, M2, day B, M3], M3 is at position
     * 4.
     */
    public int getMatchPosition(final Match match) {
        return mData.indexOf(match);
    }

    /**
     * Sorts the caller's list in place, then walks it once and adds a header before the first
     * match of each new day key; a null list leaves mData empty.
     */
    private void sortAndSplitMatches(final List<Match> matches) {
        mData.clear();
        if (matches != null) {
// ordering matches
            final Set<Integer> mDays = new HashSet<>();
// sort matches by date
            Collections.sort(matches, matchComparator);
// resort matches that they have date category
            for (final Match match : matches) {
                // The header holds the date of the first match seen with this key, and the set
                // keeps each key to a single header.
                final int dataKey = AppHelper.getDataKey(match.match_date);
                if (!mDays.contains(dataKey)) {
                    mDays.add(dataKey);
                    mData.add(match.match_date);
                }
                mData.add(match);
            }
        }
    }

    /**
     * Sorts ascending by match_date; every match needs a non-null match_date or compareTo throws.
     */
    private Comparator<Match> matchComparator = new Comparator<Match>() {
        @Override
        public int compare(final Match lhs, final Match rhs) {
            return lhs.match_date.compareTo(rhs.match_date);
        }
    };

    /**
     * Formats a non-negative score with the given pattern in an English locale. A negative score
     * shows the no-score string, or an empty text when clearIfNoScore is set.
     */
    private void setScore(final TextView textView, final int score, final String columnText, final boolean clearIfNoScore) {
        if (score >= 0) {
            textView.setText(String.format(Locale.ENGLISH, columnText, score));
        } else {
            if (!clearIfNoScore) {
                textView.setText(R.string.no_score);
            } else {
                textView.setText("");
            }
        }
    }

    @Override
    public int getItemViewType(final int position) {
        final Object item = mData.get(position);
        if (item instanceof Date) {
            return TYPE_DATE;
        } else if (item instanceof Match) {
            return TYPE_MATCH;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Header row holder; its single text view shows the formatted day.
     */
    static class DateHolder extends RecyclerView.ViewHolder {
        public final TextView matchTime;

        public DateHolder(final View itemView) {
            super(itemView);
            matchTime = (TextView) itemView.findViewById(R.id.match_time);
        }
    }

    /**
     * Match row holder; because it extends DateHolder, it also looks up match_time in the match
     * layout.
     */
    static class MatchHolder extends DateHolder {
        public final ImageView homeLogo;
        public final ImageView awayLogo;
        public final TextView homeScore;
        public final TextView awayScore;
        public final TextView homeHalfScore;
        public final TextView awayHalfScore;
        public final TextView homeTeam;
        public final TextView awayTeam;
        public final TextView time;
        public final TextView fullSeparator;
        public final TextView halfSeparator;
        private final TextView ticketView;
        private final LinearLayout scoreLayot;
        private final View halfScoreContainer;

        public MatchHolder(final View itemView) {
            super(itemView);
            homeLogo = (ImageView) itemView.findViewById(R.id.home_logo);
            awayLogo = (ImageView) itemView.findViewById(R.id.away_logo);
            homeScore = (TextView) itemView.findViewById(R.id.home_score);
            awayScore = (TextView) itemView.findViewById(R.id.away_score);
            homeHalfScore = (TextView) itemView.findViewById(R.id.home_half_score);
            awayHalfScore = (TextView) itemView.findViewById(R.id.away_half_score);
            homeTeam = (TextView) itemView.findViewById(R.id.home_team);
            awayTeam = (TextView) itemView.findViewById(R.id.away_team);
            time = (TextView) itemView.findViewById(R.id.time);
            fullSeparator = (TextView) itemView.findViewById(R.id.full_separator);
            halfSeparator = (TextView) itemView.findViewById(R.id.half_separator);
            ticketView = (TextView) itemView.findViewById(R.id.ticket_view);
            scoreLayot = (LinearLayout) itemView.findViewById(R.id.score_layot);
            halfScoreContainer = itemView.findViewById(R.id.half_score_container);
        }
    }

    /**
     * Distinct row type ids, returned by getItemViewType and switched on when creating and binding
     * holders.
     */
    public static final int TYPE_DATE = 1;
    public static final int TYPE_MATCH = 2;

}
