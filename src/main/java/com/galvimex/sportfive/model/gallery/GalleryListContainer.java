/*
 * Wraps the gallery list under the JSON key "data"; the getter returns an empty list instead of
 * null.
 */
package com.galvimex.sportfive.model.gallery;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class GalleryListContainer {

    @SerializedName("data")
    private List<Gallery> galleries;

    public List<Gallery> getGalleries() {
        return galleries != null ? galleries : Collections.EMPTY_LIST;
    }
}
