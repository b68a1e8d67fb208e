/*
 * Marks a fixed set of calendar days with a coloured dot: the calendar asks shouldDecorate about
 * each day, and decorate adds a DotSpan of the given size and colour to the matching days.
 */
package com.galvimex.andfck.util;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

public class EventDecorator implements DayViewDecorator {

    private int color;
    private int size;
    private HashSet<CalendarDay> dates;

    public EventDecorator(int color, Collection<CalendarDay> dates, int size) {
        this.color = color;
        // Copied into a HashSet for constant-time lookups, so later changes to the passed
        // collection have no effect.
        this.dates = new HashSet<CalendarDay>(dates);
        this.size = size;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(size, color));
    }

}
