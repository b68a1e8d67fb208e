/*
 * Account display name and username, filled by Gson from the name and username keys; either is
 * null when its key is missing.
 */
package com.galvimex.sportfive.model.stream;

import com.google.gson.annotations.SerializedName;

public class AccountModel {

    @SerializedName("name")
    private String name;

    @SerializedName("username")
    private String userName;

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }
}
