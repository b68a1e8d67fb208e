/*
 * Wraps custom field entries found under the JSON key "data" and looks them up by key.
 */
package com.galvimex.sportfive.model.coupons;

import android.text.TextUtils;

import com.galvimex.andsportfive.bo.RadioData;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class CustomFieldsContainer {

    @SerializedName("data")
    private List<RadioData> customFieldsModels;

    public List<RadioData> getCustomFieldsModels() {
        return customFieldsModels != null ? customFieldsModels : Collections.EMPTY_LIST;
    }

    /**
     * Linear scan that returns the first entry whose key equals the argument, or null when none
     * matches or the list is absent; TextUtils.equals treats two null keys as equal.
     */
    public RadioData getModelByKey(String key) {
        if (customFieldsModels != null) {
            for (RadioData customField : customFieldsModels) {

                if (TextUtils.equals(key, customField.getKey())) {
                    return customField;
                }
            }
        }
        return null;
    }
}
