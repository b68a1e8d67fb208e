/*
 * Top-level wrapper for a stream response whose "data" array Gson maps into stream items. The
 * getter never returns null and substitutes an immutable empty list when the array is absent.
 */
package com.galvimex.sportfive.model.stream;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class StreamContainer{

    @SerializedName("data")
    private List<StreamItemModel> streamItemModels;

    public StreamContainer() {
    }

    public List<StreamItemModel> getStreamItemModels() {
        return streamItemModels != null ? streamItemModels : Collections.<StreamItemModel>emptyList();
    }
}
