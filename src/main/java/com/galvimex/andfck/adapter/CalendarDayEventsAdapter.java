/*
 * Lists one day's calendar items in a RecyclerView, choosing a row type from each item's runtime
 * class: Match, SquadModel, CalendarEvent, or a "no events" row. setData stores the date and list,
 * sorts the list in place so dated items come first, and refreshes. A null or empty list still
 * shows one row, the "no events" message. Match and player rows open detail screens when tapped,
 * and player rows show an age computed from the stored date.
 */
package com.galvimex.andfck.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvimex.andfck.R;
import com.galvimex.andfck.activity.MatchCenterActivity;
import com.galvimex.andfck.activity.PlayerDetailsActivity;
import com.galvimex.andsportfive.bo.DateInterface;
import com.galvimex.andsportfive.bo.calendar.CalendarEvent;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.sportfive.model.squad.SquadModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarDayEventsAdapter extends RecyclerView.Adapter<CalendarDayEventsAdapter.BaseCalendarHolder> {

    private static final String MATCH_FOMAT = "%s - %s";

    private static final int TYPE_NO_DATA = 1;
    private static final int TYPE_MATCH = 2;
    private static final int TYPE_PLAYER = 3;
    private static final int TYPE_EVENT = 4;

    /**
     * Shared 24-hour formatter for match and event times; it is used only while binding rows.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm", Locale.GERMAN);
    private List<Object> mData;
    private Date mDate;
    /**
     * Two DateInterface items compare by date; otherwise a non-DateInterface left item returns 1
     * and a DateInterface left item returns -1, so undated items sort after dated ones.
     */
    private Comparator<Object> mComparator = new Comparator<Object>() {

        @Override
        public int compare(final Object lhs, final Object rhs) {
            final boolean lhsType = lhs instanceof DateInterface;
            final boolean rhsType = rhs instanceof DateInterface;
            if (lhsType && rhsType) {
                return ((DateInterface) lhs).getDate().compareTo(((DateInterface) rhs).getDate());
            } else if (!lhsType) {
                return 1;
            } else {
                return -1;
            }
        }
    };

    @Override
    public BaseCalendarHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view;
        // Players get their own layout with a photo; every other type shares the event layout, so
        // holder fields missing from a layout stay null.
        if (viewType == TYPE_PLAYER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_calendar_player, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_calendar_event, parent, false);
        }
        return new BaseCalendarHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseCalendarHolder holder, final int position) {
        final int type = getItemViewType(position);
        // The cast requires the row to be inflated in an AppCompatActivity context, or binding
        // throws ClassCastException.
        final AppCompatActivity context = (AppCompatActivity) holder.itemView.getContext();
        // The time view is null-checked here and for matches because a layout may lack text_date.
        if (type == TYPE_NO_DATA) {
            if (holder.time != null) {
                holder.time.setVisibility(View.GONE);
            }
            holder.description.setVisibility(View.GONE);
            holder.title.setText(R.string.calendar_no_events);
        } else if (type == TYPE_MATCH) {
            final Match match = (Match) mData.get(position);
            // A missing team becomes an empty string, so a match without an away team reads "Home
            // - ".
            holder.title.setText(String.format(Locale.ENGLISH, MATCH_FOMAT,
                    match.homeTeam != null ? match.homeTeam.name : "",
                    match.awayTeam != null ? match.awayTeam.name : ""
            ));
            holder.description.setText(match.stadium != null ? match.stadium.name : null);
            if (holder.time != null) {
                holder.time.setText(mTimeFormat.format(match.match_date));
                // Visibility is reset on each bind because a recycled holder may have been hidden
                // by an earlier no-data bind.
                holder.time.setVisibility(View.VISIBLE);
            }
            holder.description.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    context.startActivity(MatchCenterActivity.getLaunchIntent(context, match));
                }
            });
        } else if (type == TYPE_PLAYER) {
            final SquadModel player = (SquadModel) mData.get(position);
            holder.title.setText(player.getName());
            // A null portrait URL, or one containing "missing", shows the placeholder directly
            // instead of loading it.
            if (player.getPotraitImage() == null || player.getPotraitImage().contains("missing")) {
                holder.photo.setImageResource(R.drawable.placeholder_player);
            } else {
                Glide.with(context).load(player.getPotraitImage()).fitCenter().circleCrop()
                        .placeholder(R.drawable.placeholder_player).into(holder.photo);
            }
            final String yearPostFix = context.getString(R.string.squad_years);
            // A null date from setData is replaced by the current time and kept in mDate for later
            // binds.
            if (mDate == null) {
                mDate = new Date();
            }
            final Calendar currentDate = Calendar.getInstance();
            currentDate.setTime(mDate);
            final SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            final Calendar birthDate = Calendar.getInstance();
            try {
                // If the birthdate is null or unparseable, the exception is caught and birthDate
                // keeps the current time, so the age becomes mDate's year minus this year, 0 when
                // mDate is in this year.
                birthDate.setTime(dtFormat.parse(player.getBirthdate()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the years are subtracted, so a birth year Y and a date anywhere in year Y+24
            // give 24, even before the birthday.
            final int age = currentDate.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
            holder.description.setText(String.format(Locale.ENGLISH, "%s %s", age, yearPostFix));
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    v.getContext().startActivity(PlayerDetailsActivity.getLaunchIntent(context, player));
                }
            });
        } else if (type == TYPE_EVENT) {
            final CalendarEvent calendarEvent = (CalendarEvent) mData.get(position);
            holder.title.setText(calendarEvent.title);
            holder.description.setText("");

            final Resources resources = context.getResources();
            // All-day events show a label in a smaller text size from resources; events in the
            // "Manual" category show start and end on two lines, such as "18:00 -\n20:00"; all
            // others show only the start time.
            if (calendarEvent.allDay) {
                holder.time.setTextSize(resources.getInteger(R.integer.calendar_time_text_small));
                holder.time.setText(R.string.all_day);
            } else if (calendarEvent.isRequiredCategory("Manual")) {
                holder.time.setText(String.format(Locale.ENGLISH, "%s -\n%s",
                        mTimeFormat.format(calendarEvent.startTime), mTimeFormat.format(calendarEvent.endTime)));
            } else {
                holder.time.setText(mTimeFormat.format(calendarEvent.startTime));
            }
            holder.time.setVisibility(View.VISIBLE);
            holder.description.setVisibility(View.GONE);
        }
    }

    /**
     * The caller's list itself is sorted by Collections.sort, not a copy, so the caller sees the
     * new order.
     */
    public void setData(final Date date, final List<Object> data) {
        mDate = date;
        mData = data;
        if (mData != null) {
            Collections.sort(mData, mComparator);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(final int position) {
        // With an empty list the single row from getItemCount is position 0, which is past the
        // end, so it becomes the no-data row; an unknown item class also falls back to it.
        if (mData == null || position >= mData.size()) {
            return TYPE_NO_DATA;
        }
        final Object item = mData.get(position);
        if (item instanceof Match) {
            return TYPE_MATCH;
        } else if (item instanceof SquadModel) {
            return TYPE_PLAYER;
        } else if (item instanceof CalendarEvent) {
            return TYPE_EVENT;
        }
        return TYPE_NO_DATA;
    }

    @Override
    public int getItemCount() {
        // Returns 1 rather than 0 for null or empty data so the "no events" row is shown.
        return mData == null || mData.isEmpty()
                ? 1 : mData.size();
    }

    /**
     * One holder class serves both layouts; findViewById returns null for an id the inflated
     * layout does not contain, e.g. photo in event rows.
     */
    static class BaseCalendarHolder extends RecyclerView.ViewHolder {

        public final TextView time;
        public final TextView title;
        public final TextView description;
        public final ImageView photo;

        public BaseCalendarHolder(final View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.text_date);
            title = (TextView) view.findViewById(R.id.text_event);
            description = (TextView) view.findViewById(R.id.text_description);
            photo = (ImageView) view.findViewById(R.id.player_photo);
        }
    }
}
