/*
 * Wraps a Gson-parsed "data" array of news items and returns an empty list instead of null when
 * the array is missing.
 */
package com.galvimex.sportfive.model.news;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class NewsContainer {
    @SerializedName("data")
    private List<NewsModel> newsList;

    public List<NewsModel> getNewsList() {
        return newsList != null ? newsList : Collections.<NewsModel>emptyList();
    }
}
