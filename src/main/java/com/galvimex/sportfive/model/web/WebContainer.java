/*
 * Wraps a list of WebPage under the JSON key data, giving an empty list in place of null.
 */
package com.galvimex.sportfive.model.web;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class WebContainer {
    @SerializedName("data")
    private List<WebPage> pages;

    public List<WebPage> getPages() {
        return pages != null ? pages : Collections.<WebPage>emptyList();
    }
}
