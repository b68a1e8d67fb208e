/*
 * Wraps the list of videos under the JSON key data. getVideos returns an empty list, never null.
 */
package com.galvimex.sportfive.model.video;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class VideoListContainer {
    @SerializedName("data")
    private List<VideoModel> videos;

    public List<VideoModel> getVideos() {
        return videos != null ? videos : Collections.<VideoModel>emptyList();
    }
}
