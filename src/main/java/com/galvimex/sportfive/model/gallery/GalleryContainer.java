/*
 * Unwraps the single gallery under the JSON key "data" and exposes only its images, falling back
 * to an empty list when the gallery is absent.
 */
package com.galvimex.sportfive.model.gallery;

import com.google.gson.annotations.SerializedName;
import com.galvimex.sportfive.model.news.NewsModelImage;

import java.util.Collections;
import java.util.List;

public class GalleryContainer {

    @SerializedName("data")
    private Gallery gallery;

    public List<NewsModelImage> getImages() {
        return gallery != null ? gallery.getImages() : Collections.EMPTY_LIST;
    }
}
