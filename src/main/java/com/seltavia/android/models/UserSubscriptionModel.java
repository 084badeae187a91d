/*
 * One subscription entry of a user, holding only its sub_id string.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

public class UserSubscriptionModel {

    @SerializedName("sub_id")
    private String sub_id;

    public String getSub_id() {
        return sub_id;
    }
}
