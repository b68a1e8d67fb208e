/*
 * Video entry filled by Gson. Nested JSON objects are read into private holder classes, and the
 * getters flatten them into the title, the thumbnail, the first video link and a publish date
 * parsed on first request.
 */
package com.galvimex.sportfive.model.video;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoModel {

    @SerializedName("title")
    private String title;

    @SerializedName("published_at")
    private String publishedAt;

    @SerializedName("preview_images")
    private PreviewImages previewImages;

    @SerializedName("video_links")
    private List<VideoLink> videoLinks;

    private Date date;

    private static class PreviewImages {
        @SerializedName("thumbnail")
        private String thumbnail;
    }

    private static class VideoLink {
        @SerializedName("url")
        private String url;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return previewImages != null ? previewImages.thumbnail : null;
    }

    /**
     * Returns only the first link, and null when the list is missing or empty or its first entry
     * is null.
     */
    public String getVideoLink() {
        if (videoLinks != null && !videoLinks.isEmpty() && videoLinks.get(0) != null) {
            return videoLinks.get(0).url;
        }
        return null;
    }

    public Date getDate() {
        // Parsed once, then cached in date. A missing or unparsable publishedAt falls back to the
        // current time, so the result is never null.
        if (date == null) {
            try {
                date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").parse(publishedAt);
            } catch (Exception e) {
                date = new Date();
            }
        }
        return date;
    }
}
