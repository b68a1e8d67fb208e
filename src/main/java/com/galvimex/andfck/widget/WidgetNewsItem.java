/*
 * Pairs a news model with its downloaded teaser image, which is null if loading failed.
 */
package com.galvimex.andfck.widget;

import android.graphics.Bitmap;

import com.galvimex.sportfive.model.news.NewsModel;

public class WidgetNewsItem {

    public final NewsModel newsModel;

    public final Bitmap bitmap;

    public WidgetNewsItem(NewsModel newsModel, Bitmap bitmap) {
        this.newsModel = newsModel;
        this.bitmap = bitmap;
    }
}
