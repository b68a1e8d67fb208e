/*
 * Sets a logo drawable as the background of each calendar day found in the value list of a map
 * entry. The calendar asks shouldDecorate about each day and calls decorate for the matches.
 */
package com.galvimex.andfck.util;

import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.ArrayList;
import java.util.Map;

public class MatchEventDecorator implements DayViewDecorator {

    private ArrayList<CalendarDay> dates;
    private Drawable logo;

    public MatchEventDecorator(Drawable logo, Map.Entry<String, ArrayList<CalendarDay>> daysForMonth) {
        // Keeps the entry's list itself rather than a copy, so changes to that list alter which
        // days match.
        this.dates = daysForMonth.getValue();
        this.logo = logo;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(logo);
    }
}
