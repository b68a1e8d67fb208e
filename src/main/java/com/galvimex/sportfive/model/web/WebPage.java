/*
 * A web page built from the entries under the JSON key components. getComponents returns an empty
 * list rather than null.
 */
package com.galvimex.sportfive.model.web;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class WebPage {
    @SerializedName("components")
    private List<WebComponent> components;

    public List<WebComponent> getComponents() {
        return components != null ? components : Collections.<WebComponent>emptyList();
    }
}
