/*
 * Combined result of one refresh: the news list plus a match list, of which only the first entry
 * is used.
 */
package com.galvimex.andfck.widget;

import java.util.List;

public class WidgetData {

    public final List<WidgetNewsItem> news;

    private final List<WidgetMatchItem> matches;

    public WidgetData(List<WidgetNewsItem> news, List<WidgetMatchItem> matches) {
        this.news = news;
        this.matches = matches;
    }

    public boolean hasMatch() {
        return matches != null && !matches.isEmpty();
    }

    /**
     * Returns null when the list is null or empty.
     */
    public WidgetMatchItem getMatch() {
        return hasMatch() ? matches.get(0) : null;
    }
}
