/*
 * Gson mapping of a YouTube video entry: the video id comes from contentDetails, and the title,
 * description and thumbnail come from snippet. Each getter checks every nesting level and returns
 * null where a level is missing.
 */
package com.galvimex.sportfive.model.stream;

import com.google.gson.annotations.SerializedName;

public class YoutubeItemModel{

    @SerializedName("contentDetails")
    private ContentDetails contentDetails;

    @SerializedName("snippet")
    private Snippet snippet;

    public YoutubeItemModel() {
    }

    public String getVideoId(){
        return contentDetails!=null?contentDetails.videoId:null;
    }

    public String getTitle() {
        return snippet != null ? snippet.title : null;
    }

    public String getDescription() {
        return snippet != null ? snippet.description : null;
    }

    public String getThumbnailUrl() {
        return snippet != null ? snippet.getThumbnailUrl() : null;
    }

    private static class Snippet{
        @SerializedName("title")
        private String title;

        @SerializedName("description")
        private String description;

        @SerializedName("thumbnails")
        private Thumbnails thumbnails;

        public String getThumbnailUrl() {
            return thumbnails != null ? thumbnails.getUrl() : null;
        }
    }

    private static class Thumbnails{
        @SerializedName("maxres")
        private Size maxRes;

        public String getUrl(){
            // Only the maxres thumbnail is mapped, so a video without it has no thumbnail URL even
            // if smaller sizes exist in the JSON.
            return maxRes!=null?maxRes.url:null;
        }
    }

    private static class Size{
        @SerializedName("url")
        private String url;
        @SerializedName("width")
        private int width;
        @SerializedName("height")
        private int height;
    }

    private static class ContentDetails{
        @SerializedName("videoId")
        private String videoId;
    }

    @Override
    public String toString() {
        // Returns null when contentDetails or its id is missing.
        return getVideoId();
    }
}
