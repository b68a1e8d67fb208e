/*
 * Shows one match card (team logos, tournament and match-day line, date, live badge, full-time and
 * half-time scores) built from the Match passed in the arguments. While the fragment is started
 * and the match is after formation or live, it polls the match list every 30 seconds and redraws
 * the card whenever the result holds the same match_id. The match field is shared by the view code
 * and the poller, and it always holds the latest polled copy. A host that implements
 * UpdateMatchListener is told when a polled match leaves the after-formation state. The polling
 * disposable is created in onStart and released in onStop.
 */
package com.galvimex.andfck.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvimex.andfck.R;
import com.galvimex.andfck.activity.BaseFckActivity;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MatchItemFragment extends NetcoDataFragment {

    /**
     * Argument key under which newInstance stores the Match and onCreate reads it back.
     */
    public static final String PARAM_MATCH = "param_match";

    /**
     * Starts as the argument copy; each poll replaces it with the fetched match that has the same
     * match_id, so later state comparisons use the newest data.
     */
    private Match match;
    /**
     * Handle of the polling subscription; released before a new one starts and in onStop.
     */
    private Disposable disposable;
    /**
     * Set only when the attaching context implements the interface; null otherwise, so every use
     * checks for null.
     */
    private UpdateMatchListener updateMatchListener;

    public static MatchItemFragment newInstance(Match match) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_MATCH, match);
        MatchItemFragment fragment = new MatchItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes creation through newInstance; without arguments getArguments() returns null and
        // this line throws.
        match = getArguments().getParcelable(PARAM_MATCH);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fillMatchView(view, match);
    }

    /**
     * Runs once at view creation and again on every matching poll result, so each branch sets
     * every view state explicitly; a recycled value from the previous bind must never survive.
     */
    private void fillMatchView(View view, final Match match) {
        ImageView homeImageView = (ImageView) view.findViewById(R.id.home_logo);
        ImageView awayImageView = (ImageView) view.findViewById(R.id.away_logo);
        View halfScoreContainer = view.findViewById(R.id.half_score_container);

        AppHelper.loadLogo(homeImageView, match.homeTeam);
        AppHelper.loadLogo(awayImageView, match.awayTeam);

        // getDimension returns pixels as a float and the cast truncates, e.g. 47.9 becomes 47.
        homeImageView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.imageview_height);
        homeImageView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.imageview_width);
        awayImageView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.imageview_height);
        awayImageView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.imageview_width);

        String tournamentName = String.format(Locale.GERMAN, "%s - %s",
                match.tournament_name,
                AppHelper.getMatchDayName(requireContext(), match));

        TextView tournamentNameTextView = (TextView) view.findViewById(R.id.tournament_name);
        tournamentNameTextView.setText(tournamentName);
        AppHelper.changeFont(requireContext(), R.string.font_path_betze_black, tournamentNameTextView);

        TextView matchDateTextView = (TextView) view.findViewById(R.id.match_date);
        // A postponed match with an assumed time shows no date; the date font is only applied when
        // a date is shown.
        if (match.isPostponed() && match.isTimeAssumed()) {
            matchDateTextView.setText(null);
        } else {
            matchDateTextView.setText(AppHelper.getAppSimpleDateFormat().format(match.match_date));
            AppHelper.changeFont(requireContext(), R.string.font_path_betze_medium, matchDateTextView);
        }

        view.findViewById(R.id.live_logo).setVisibility(match.isTimeAfterFormation() ? View.VISIBLE : View.GONE);

        TextView homeScoreTextView = (TextView) view.findViewById(R.id.home_score);
        TextView awayScoreTextView = (TextView) view.findViewById(R.id.away_score);
        TextView fullSeparatorTextView = (TextView) view.findViewById(R.id.full_separator);

        AppHelper.changeFont(requireContext(), R.string.font_path_betze_black, homeScoreTextView);
        AppHelper.changeFont(requireContext(), R.string.font_path_betze_black, awayScoreTextView);
        AppHelper.changeFont(requireContext(), R.string.font_path_betze_black, fullSeparatorTextView);

        // The same postponed condition swaps the scores for the postponed label, and the separator
        // slot carries that label.
        if (match.isPostponed() && match.isTimeAssumed()) {
            homeScoreTextView.setText(null);
            awayScoreTextView.setText(null);
            fullSeparatorTextView.setText(R.string.score_postponed);
        } else {
            homeScoreTextView.setText(match.hasScore() ? String.valueOf(match.homeTeam.score) : getString(R.string.no_score));
            awayScoreTextView.setText(match.hasScore() ? String.valueOf(match.awayTeam.score) : getString(R.string.no_score));
            fullSeparatorTextView.setText(R.string.score_separator);
        }
        TextView homeHalfScoreTextView = (TextView) view.findViewById(R.id.home_half_score);
        TextView awayHalfScoreTextView = (TextView) view.findViewById(R.id.away_half_score);
        TextView halfSeparatorTextView = (TextView) view.findViewById(R.id.half_separator);

        AppHelper.changeFont(requireContext(), R.string.font_path_betze_medium, homeHalfScoreTextView);
        AppHelper.changeFont(requireContext(), R.string.font_path_betze_medium, awayHalfScoreTextView);
        AppHelper.changeFont(requireContext(), R.string.font_path_betze_medium, halfSeparatorTextView);

        // Half-time text appears only with hasScore; the container visibility below is decided
        // separately, so a negative scorePeriod1 such as -1 hides the whole block even when
        // hasScore is true.
        homeHalfScoreTextView.setText(match.hasScore() ? String.format(Locale.ENGLISH, "%s", match.homeTeam.scorePeriod1) : null);
        awayHalfScoreTextView.setText(match.hasScore() ? String.format(Locale.ENGLISH, "%s", match.awayTeam.scorePeriod1) : null);
        halfSeparatorTextView.setVisibility(match.hasScore() ? View.VISIBLE : View.INVISIBLE);

        if (match.homeTeam.scorePeriod1 >= 0 && match.awayTeam.scorePeriod1 >= 0) {
            halfScoreContainer.setVisibility(View.VISIBLE);
        } else {
            halfScoreContainer.setVisibility(View.INVISIBLE);
        }

        Calendar matchCalendar = Calendar.getInstance();
        Calendar todayCalendar = Calendar.getInstance();
        matchCalendar.setTime(match.getDate());

        // Integer division truncates toward zero, so a match 5h59m ago gives -5 (live) and 6h ago
        // gives -6 (not live); 3h59m ahead gives 3 (live), 4h gives 4 (not live).
        long hoursDiff = (matchCalendar.getTimeInMillis() - todayCalendar.getTimeInMillis()) / (1000 * 60 * 60L);
        final boolean isLive = hoursDiff >= -5 && hoursDiff <= 3;

        // The click target is wired only for BaseFckActivity hosts; isLive is fixed when the card
        // is bound and is recomputed on each redraw.
        if (getActivity() instanceof BaseFckActivity) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseFckActivity) getActivity()).matchClick(match, isLive);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible again, so polling resumes only for
        // matches in these states.
        if (match.isTimeAfterFormation() || match.isLive()) {
            loadData();
        }
    }

    @Override
    public void onStop() {
        // Disposing here stops background polling; onStart restarts it from a fresh tick.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onStop();
    }

    private void loadData() {
        SportfiveRxApplication.releaseDisposable(disposable);

        // A failed request becomes an empty list, so the interval stream never errors and polling
        // continues; an empty list simply updates nothing.
        final Observable<List<Match>> matches = SportfiveApi.getMediaCenterApiManager()
                .getMatches(1, 1)
                .onErrorResumeNext(Single.just(Collections.<Match>emptyList()))
                .toObservable();

        // The first tick fires immediately, then every 30000 ms; switchMap drops a response still
        // pending when the next tick arrives, and the same observable is re-subscribed on each
        // tick.
        disposable = Observable.interval(0, 30000, TimeUnit.MILLISECONDS)
                .switchMap(new Function<Long, ObservableSource<List<Match>>>() {
                    @Override
                    public ObservableSource<List<Match>> apply(Long aLong) throws Exception {
                        return matches;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<Match>>() {
                    @Override
                    public void onNext(List<Match> matches) {
                        // Results can arrive after the view is gone; without the check
                        // fillMatchView would be called on a null view.
                        if (matches != null && getView() != null) {
                            for (Match match : matches) {
                                if (match.match_id == MatchItemFragment.this.match.match_id) {
                                    fillMatchView(getView(), match);
                                    // Fires only on the transition from after formation to not
                                    // after formation, which compares the stored match with the
                                    // new one, so this check must run before the assignment below.
                                    if (MatchItemFragment.this.match.isTimeAfterFormation() &&
                                            !match.isTimeAfterFormation() && updateMatchListener != null) {
                                        updateMatchListener.onMatchStatusUpdated(match);
                                    }
                                    MatchItemFragment.this.match = match;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host context implementing the interface is kept; any other host gets no status
        // callbacks.
        if (context instanceof UpdateMatchListener) {
            updateMatchListener = (UpdateMatchListener) context;
        }
    }

    @Override
    public void onDetach() {
        updateMatchListener = null;
        super.onDetach();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_item;
    }

    /**
     * Implemented by the host activity to react when a polled match leaves the after-formation
     * state.
     */
    public interface UpdateMatchListener {
        void onMatchStatusUpdated(Match match);
    }
}
