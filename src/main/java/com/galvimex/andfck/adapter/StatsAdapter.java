/*
 * Shows a fixed list of match statistics as rows that compare the home side (left) with the away
 * side (right). The constructor fixes which rows appear and in what order, and picks the two side
 * colours. setData supplies the two teams' figures, and rows appear only once both are set. Each
 * bound row gets its label, a split bar and a click handler that passes the raw home and away
 * values to an optional ShareClickListener. Count statistics go through fillData; percentage
 * statistics go through fillDataInPercent.
 */
package com.galvimex.andfck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andfck.FckApplication;
import com.galvimex.andfck.R;
import com.galvimex.andsportfive.view.StatsTextView;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.StatsHolder> {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PERCENT = 1;

    protected static final int MAX_PROGRESS = 100;

    /**
     * Rows in display order; position N shows mStats.get(N). Types in StatsType that are not added
     * here never appear.
     */
    protected List<StatsType> mStats;
    protected ShareClickListener shareClickListener;

    /**
     * Both are set or both are null, because setData assigns them together; getItemCount relies on
     * this so binding never reads a null model.
     */
    private MatchStatisticsModel homeStats, awayStats;

    /**
     * Chosen once in the constructor and applied to each holder at creation, since they are the
     * same for every row.
     */
    private final int mLeftColor;
    private final int mLeftBgColor;
    private final int mRightColor;
    private final int mRightBgColor;

    public StatsAdapter(final Context context, final boolean isHalfTime) {
        mStats = new ArrayList<>();
        mStats.add(StatsType.CORNERS);
        mStats.add(StatsType.DUELS_WON);
        mStats.add(StatsType.OFFSIDES);
        mStats.add(StatsType.POSSESSION);
        mStats.add(StatsType.SHOTS);
        mStats.add(StatsType.SHOTS_ON_GOAL);
        mStats.add(StatsType.DUELS);
        mStats.add(StatsType.FOULS);
        mStats.add(StatsType.PASSES);
        mStats.add(StatsType.ACCURACY_PASSES);
        mStats.add(StatsType.CROSSES);
        // The half-time variant swaps the schemes: the left side becomes black on white and the
        // right side white on red, which is the reverse of the full-time layout.
        if (isHalfTime) {
            mLeftColor = ContextCompat.getColor(context, R.color.app_black);
            mLeftBgColor = ContextCompat.getColor(context, R.color.app_white);
            mRightColor = ContextCompat.getColor(context, R.color.app_white);
            mRightBgColor = ContextCompat.getColor(context, R.color.app_red);
        } else {
            mLeftColor = ContextCompat.getColor(context, R.color.app_white);
            mLeftBgColor = ContextCompat.getColor(context, R.color.app_red);
            mRightColor = ContextCompat.getColor(context, R.color.app_black);
            mRightBgColor = ContextCompat.getColor(context, R.color.app_white);
        }
    }

    /**
     * Only the first two entries are used, as home then away; extra entries are ignored. A null
     * list or a list with fewer than two entries clears both sides, so the list shows no rows.
     */
    public void setData(final List<MatchStatisticsModel> list) {
        if (list != null && list.size() > 1) {
            homeStats = list.get(0);
            awayStats = list.get(1);
        } else {
            homeStats = awayStats = null;
        }
        notifyDataSetChanged();
    }

    public void setShareClickListener(final ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    @Override
    public int getItemViewType(final int position) {
        // Percentage statistics get their own view type. Every other statistic, including those
        // not in mStats, counts as normal.
        switch (mStats.get(position)) {
            case DUELS_WON:
            case POSSESSION:
            case ACCURACY_PASSES:
            case ACCURACY_PASSES_OWN_HALF:
            case ACCURACY_PASSES_OPPONENT_HALF: {
                return TYPE_PERCENT;
            }
            default: {
                return TYPE_NORMAL;
            }

        }
    }

    @Override
    public StatsHolder onCreateViewHolder(final ViewGroup viewGroup, final int position) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_stats, viewGroup, false);
        final StatsHolder holder = new StatsHolder(view);

        // Fonts are read from the application object, so the application context must be a
        // FckApplication or this cast throws.
        final FckApplication context = ((FckApplication) viewGroup.getContext().getApplicationContext());
        holder.title.setTypeFaces(context.robotoRegular, context.robotoBold);
        holder.title.setColors(mLeftColor, mRightColor, mLeftBgColor, mRightBgColor);

        return holder;
    }

    @Override
    public void onBindViewHolder(final StatsHolder holder, final int position) {
        // Each case pairs a StatsType with the matching getter on both models and a label
        // resource; a type missing here binds nothing and keeps whatever the recycled view showed
        // before.
        switch (mStats.get(position)) {
            case CORNERS: {
                fillData(holder, homeStats.getCorners(), awayStats.getCorners(), R.string.stat_corners);
                break;
            }
            case DUELS_WON: {
                fillDataInPercent(holder, homeStats.getDuelsWonPercent(), awayStats.getDuelsWonPercent(), R.string.stat_duels_won);
                break;
            }
            case OFFSIDES: {
                fillData(holder, homeStats.getOffsides(), awayStats.getOffsides(), R.string.stat_offsides);
                break;
            }
            case POSSESSION: {
                fillDataInPercent(holder, homeStats.getPossession(), awayStats.getPossession(), R.string.stat_possession);
                break;
            }
            case SHOTS: {
                fillData(holder, homeStats.getShots(), awayStats.getShots(), R.string.stat_shots);
                break;
            }
            case SHOTS_ON_GOAL: {
                fillData(holder, homeStats.getShotsOnGoal(), awayStats.getShotsOnGoal(), R.string.stat_shots_on_goal);
                break;
            }
            case WOODWORK_HITS: {
                break;
            }
            case BALLS_WON: {
                fillData(holder, homeStats.getBallRecovery(), awayStats.getBallRecovery(), R.string.stat_balls_won);
                break;
            }
            case DUELS: {
                fillData(holder, homeStats.getDuels(), awayStats.getDuels(), R.string.stat_duels);
                break;
            }
            case OPPONENT_WOODWORK_HITS: {
                fillData(holder, homeStats.getWoodworkHits(), awayStats.getWoodworkHits(), R.string.stat_opponent_woodwork_hits);
                break;
            }
            case FOULS: {
                fillData(holder, homeStats.getFouls(), awayStats.getFouls(), R.string.stat_fouls);
                break;
            }
            case YELLOW_CARDS: {
                fillData(holder, homeStats.getYellow(), awayStats.getYellow(), R.string.stat_yellow_cards);
                break;
            }
            case YELLOW_RED_CARDS: {
                fillData(holder, homeStats.getYellowRed(), awayStats.getYellowRed(), R.string.stat_yellow_red_cards);
                break;
            }
            case RED_CARDS: {
                fillData(holder, homeStats.getRed(), awayStats.getRed(), R.string.stat_red_cards);
                break;
            }
            case PASSES: {
                fillData(holder, homeStats.getPasses(), awayStats.getPasses(), R.string.stat_passes);
                break;
            }
            case ACCURACY_PASSES: {
                fillDataInPercent(holder, homeStats.getAccuracyPasses(), awayStats.getAccuracyPasses(), R.string.stat_accuracy_passes);
                break;
            }
            case ACCURACY_PASSES_OWN_HALF: {
                fillDataInPercent(holder, homeStats.getAccuracyPassesBack(), awayStats.getAccuracyPassesBack(), R.string.stat_accuracy_passes_own_half);
                break;
            }
            case ACCURACY_PASSES_OPPONENT_HALF: {
                fillDataInPercent(holder, homeStats.getAccuracyPassesFwd(), awayStats.getAccuracyPassesFwd(), R.string.stat_accuracy_passes_opponent_half);
                break;
            }
            case CROSSES: {
                fillData(holder, homeStats.getCrosses(), awayStats.getCrosses(), R.string.stat_crosses);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return homeStats != null && awayStats != null ? mStats.size() : 0;
    }

    /**
     * Labels round each value to a whole number followed by a percent sign, and the bar share
     * comes from the unrounded values. For example, home 55.4 and away 44.6 give "55%" and "45%",
     * a sum of 100, and progress round(100 * 55.4 / 100) = 55. A sum of zero or less gives an even
     * 50.
     */
    protected void fillDataInPercent(final StatsHolder holder, final double home, final double away, final int title) {
        final String left = String.format(Locale.GERMAN, "%s%%", Math.round(home));
        final String right = String.format(Locale.GERMAN, "%s%%", Math.round(away));
        final double sumValue = home + away;
        final int progress = sumValue > 0 ? (int) Math.round(MAX_PROGRESS * home / sumValue) : MAX_PROGRESS / 2;

        holder.title.setText(title);
        holder.title.setProgress(progress, left, right);
        // A new listener replaces the previous one on each bind, so a recycled row never reports
        // the statistic it showed before. The share listener is looked up at click time, so one
        // set after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareClickListener != null) {
                    shareClickListener.onPercentStatClicked(v.getResources().getString(title), home, away);
                }
            }
        });
    }

    /**
     * Multiplying by 1. forces floating-point division, and the cast then truncates. For example,
     * home 3 and away 5 give a sum of 8, and 100 * 3 / 8 = 37.5 becomes 37. A sum of exactly zero
     * gives 50, so two zero counts show an even bar.
     */
    protected void fillData(final StatsHolder holder, final int home, final int away, final int title) {
        final int sumValue = home + away;
        final int progress = sumValue != 0 ? (int) (MAX_PROGRESS * 1. * home / sumValue) : MAX_PROGRESS / 2;

        holder.title.setText(title);
        // The labels are the raw counts as text, so 3 and 5 show as "3" and "5".
        holder.title.setProgress(progress, "" + home, "" + away);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareClickListener != null) {
                    shareClickListener.onStatClicked(v.getResources().getString(title), home, away);
                }
            }
        });
    }

    static class StatsHolder extends RecyclerView.ViewHolder {

        public final StatsTextView title;

        public StatsHolder(final View view) {
            super(view);
            this.title = (StatsTextView) view.findViewById(R.id.title);
        }
    }

    protected enum StatsType {
        CORNERS,
        DUELS_WON,
        OFFSIDES,
        POSSESSION,
        SHOTS,
        SHOTS_ON_GOAL,
        WOODWORK_HITS,
        BALLS_WON,
        DUELS,
        OPPONENT_WOODWORK_HITS,
        FOULS,
        YELLOW_CARDS,
        YELLOW_RED_CARDS,
        RED_CARDS,
        PASSES,
        CROSSES,
        ACCURACY_PASSES,
        ACCURACY_PASSES_OWN_HALF,
        ACCURACY_PASSES_OPPONENT_HALF
    }

    /**
     * onStatClicked carries integer counts, and onPercentStatClicked carries the unrounded
     * percentage values rather than the rounded labels.
     */
    public interface ShareClickListener {
        void onStatClicked(final String title, final int home, final int away);

        void onPercentStatClicked(final String title, final double home, final double away);
    }
}
