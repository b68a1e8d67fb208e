/*
 * Shows a month calendar marked with matches, squad birthdays and calendar events, and lists the
 * items of the selected day. initViews wires the calendar and the list, then loadData fetches
 * matches, the squad and events in parallel and zips them into one CalendarData. On success
 * markDays adds the decorators, and today is selected and shown. Later taps call showDay only once
 * that data exists. The pending request is released in onDestroy.
 */
package com.galvimex.andfck.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galvimex.andfck.R;
import com.galvimex.andfck.adapter.CalendarDayEventsAdapter;
import com.galvimex.andfck.util.EventDecorator;
import com.galvimex.andfck.util.MatchEventDecorator;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.calendar.CalendarEvent;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.util.CalendarData;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.squad.SquadModel;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function3;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarActivity extends BaseFckDrawerActivity implements OnDateSelectedListener {

    private MaterialCalendarView mCalendarView;
    private final CalendarDayEventsAdapter mAdapter = new CalendarDayEventsAdapter();
    /**
     * Stays null until the zipped load succeeds. markDays and showDay run only after it is set,
     * and onDateSelected checks it.
     */
    private CalendarData mData;
    private Disposable disposable;

    public static Intent getLaunchIntent(final Context context) {
        return new Intent(context, CalendarActivity.class);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mCalendarView = findViewById(R.id.calendar_view);
        mCalendarView.setOnDateChangedListener(this);
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        loadData();
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, "/kalender");
    }

    private void loadData() {
        // Without a stored championship tournament no squad is requested and the player list is
        // empty, so no birthdays appear.
        final ClubTournament clubTournament = PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP);
        final Single<List<SquadModel>> squad = clubTournament == null ? Single.just(Collections.<SquadModel>emptyList())
                : SportfiveApi.getMediaCenterApiManager().getSquadList(clubTournament.tournamentId, clubTournament.teamId)
                .onErrorReturnItem(Collections.<SquadModel>emptyList());
        // Each source turns its error into an empty list, so one failing request leaves the other
        // data showing instead of failing the zip.
        disposable = Single.zip(
                SportfiveApi.getMediaCenterApiManager().getMatches().onErrorReturnItem(Collections.<Match>emptyList()),
                squad,
                SportfiveApi.getMediaCenterApiManager().getCalendarEvent().onErrorReturnItem(Collections.<CalendarEvent>emptyList()),
                new Function3<List<Match>, List<SquadModel>, List<CalendarEvent>, CalendarData>() {
                    @Override
                    public CalendarData apply(final List<Match> matches, final List<SquadModel> players, final List<CalendarEvent> events) {
                        return new CalendarData(matches, players, events);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CalendarData>() {
                    @Override
                    public void onSuccess(final CalendarData data) {
                        mData = data;
                        markDays();
                        final Date today = new Date();
                        mCalendarView.setSelectedDate(today);
                        showDay(today);
                    }

                    // On failure mData stays null, so the calendar gets no marks and date taps
                    // leave the list unchanged.
                    @Override
                    public void onError(final Throwable e) {
                    }
                });
    }

    private void markDays() {
        // Matches are grouped by the opponent's logo URL: a home match uses the away team's logo,
        // an away match the home team's. Three games against one club therefore share one key and
        // one image load.
        final Map<String, ArrayList<CalendarDay>> matchDays = new HashMap<>();
        for (final Match match : mData.getMatchList()) {
            final String logo = (match.isHomeMatch() ? match.awayTeam : match.homeTeam).logoMedium;
            if (!matchDays.containsKey(logo)) {
                matchDays.put(logo, new ArrayList<CalendarDay>());
            }
            matchDays.get(logo).add(CalendarDay.from(match.match_date));
        }
        for (final Map.Entry<String, ArrayList<CalendarDay>> entry : matchDays.entrySet()) {
            // There is one Glide load per logo. Its decorator is added only when the drawable
            // arrives, possibly after the dot decorators below.
            Glide.with(this).load(entry.getKey()).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull final Drawable resource, @Nullable final Transition<? super Drawable> transition) {
                    mCalendarView.addDecorator(new MatchEventDecorator(resource, entry));
                }

                @Override
                public void onLoadCleared(@Nullable final Drawable placeholder) {
                }
            });
        }
        final List<CalendarDay> birthdays = new ArrayList<>();
        // Birthdays are moved into the current year to be marked. A 29 February birth becomes 1
        // March in a non-leap year, as the lenient Calendar rolls it over.
        final int year = Calendar.getInstance().get(Calendar.YEAR);
        for (final SquadModel player : mData.getPlayerList()) {
            final Date birth = player.getPlayerDateOfBirth();
            if (birth != null) {
                final Calendar day = Calendar.getInstance();
                day.setTime(birth);
                day.set(Calendar.YEAR, year);
                birthdays.add(CalendarDay.from(day));
            }
        }
        final List<CalendarDay> eventDays = new ArrayList<>();
        for (final CalendarEvent event : mData.getCalendarEventsList()) {
            eventDays.add(CalendarDay.from(event.startTime));
        }
        // Events get red dots and birthdays black ones, both sized from the m4 dimension.
        final int dotSize = getResources().getDimensionPixelSize(R.dimen.m4);
        mCalendarView.addDecorator(new EventDecorator(ContextCompat.getColor(this, R.color.app_red), eventDays, dotSize));
        mCalendarView.addDecorator(new EventDecorator(ContextCompat.getColor(this, R.color.black), birthdays, dotSize));
    }

    /**
     * Collects the day's items in a fixed order (matches, then birthdays, then events) and hands
     * them to the adapter with the date.
     */
    private void showDay(final Date date) {
        final CalendarDay day = CalendarDay.from(date);
        final List<Object> items = new ArrayList<>();
        for (final Match match : mData.getMatchList()) {
            if (day.equals(CalendarDay.from(match.match_date))) {
                items.add(match);
            }
        }
        for (final SquadModel player : mData.getPlayerList()) {
            final Date birth = player.getPlayerDateOfBirth();
            if (birth != null) {
                final CalendarDay birthDay = CalendarDay.from(birth);
                // Birthdays compare month and day only, so a player born on 5 May appears on every
                // 5 May. Matches and events need the exact date.
                if (birthDay.getMonth() == day.getMonth() && birthDay.getDay() == day.getDay()) {
                    items.add(player);
                }
            }
        }
        for (final CalendarEvent event : mData.getCalendarEventsList()) {
            if (day.equals(CalendarDay.from(event.startTime))) {
                items.add(event);
            }
        }
        mAdapter.setData(date, items);
    }

    @Override
    public void onDateSelected(@NonNull final MaterialCalendarView widget, @NonNull final CalendarDay date, final boolean selected) {
        // Taps before the load finishes are ignored, as showDay reads mData.
        if (mData != null) {
            showDay(date.getDate());
        }
    }

    @Override
    protected void onDestroy() {
        // Hands the pending load to be released before the screen is torn down.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroy();
    }

    /**
     * These give the drawer base class its menu item, ad page and layout; this screen uses the
     * news ad page.
     */
    @Override
    public int getCurrentMenuId() {
        return R.id.menu_calendar;
    }

    @Override
    protected int getAdPageResourceId() {
        return R.string.ad_page_id_news;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar;
    }
}
