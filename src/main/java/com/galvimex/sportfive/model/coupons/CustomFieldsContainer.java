package com.galvimex.sportfive.model.coupons;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class CustomFieldsContainer {

    @SerializedName("data")
    private List<CustomFieldsModel> customFieldsModels;

    public List<CustomFieldsModel> getCustomFieldsModels() {
        return customFieldsModels != null ? customFieldsModels : Collections.EMPTY_LIST;
    }

    public CustomFieldsModel getModelByKey(String key) {
        if (customFieldsModels != null) {
            for (CustomFieldsModel customField : customFieldsModels) {

                if (TextUtils.equals(key, customField.getKey())) {
                    return customField;
                }
            }
        }
        return null;
    }
}
