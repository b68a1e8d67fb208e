/*
 * Wraps a single WebPage under the JSON key data; getData returns null when the key is absent.
 */
package com.galvimex.sportfive.model.web;

import com.google.gson.annotations.SerializedName;

public class SinglePageContainer {
    @SerializedName("data")
    private WebPage page;

    public WebPage getData() {
        return page;
    }
}
