/*
 * Pairs the chosen match with its home and away logo bitmaps. Either bitmap may be null if its
 * download failed.
 */
package com.galvimex.andfck.widget;

import android.graphics.Bitmap;

import com.galvimex.andsportfive.bo.match.Match;

public class WidgetMatchItem {

    public final Match match;

    public final Bitmap homeTeam;

    public final Bitmap awayTeam;

    public WidgetMatchItem(Match match, Bitmap homeTeam, Bitmap awayTeam) {
        this.match = match;
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
    }
}
