/*
 * Unwraps a single news item from a "data" object, giving null when absent.
 */
package com.galvimex.sportfive.model.news;

import com.google.gson.annotations.SerializedName;

public class SingleNewsContainer {
    @SerializedName("data")
    private NewsModel news;

    public NewsModel getNews() {
        return news;
    }
}
