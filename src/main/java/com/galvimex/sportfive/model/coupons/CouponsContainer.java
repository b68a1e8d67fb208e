/*
 * Wraps the coupon list found under the JSON key "data"; the getter returns an empty list instead
 * of null when that key is absent.
 */
package com.galvimex.sportfive.model.coupons;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class CouponsContainer {

    @SerializedName("data")
    private List<CouponsModel> couponsModels;

    public List<CouponsModel> getCouponsList() {
        return couponsModels != null ? couponsModels : Collections.EMPTY_LIST;
    }


}
