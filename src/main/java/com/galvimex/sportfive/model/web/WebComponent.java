/*
 * One part of a web page, with its type, HTML and images, read by Gson. getImages gives an empty
 * list instead of null, while type and html can be null.
 */
package com.galvimex.sportfive.model.web;

import com.galvimex.andsportfive.bo.news.NewsImage;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class WebComponent {
    @SerializedName("type")
    private String type;
    @SerializedName("html")
    private String html;
    @SerializedName("images")
    private List<NewsImage> images;

    public String getType() {
        return type;
    }

    public String getHtml() {
        return html;
    }

    public List<NewsImage> getImages() {
        return images != null ? images : Collections.<NewsImage>emptyList();
    }
}
