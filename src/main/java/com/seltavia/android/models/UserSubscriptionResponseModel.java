/*
 * The subscriptions answer: a list of the user's sub_id entries plus a forcible_logout flag, which
 * reads false when the key is missing.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserSubscriptionResponseModel {

    @SerializedName("forcible_logout")
    private boolean forcible_logout;
    @SerializedName("data")
    private List<UserSubscriptionModel> data;

    public boolean isForcibleLogout() {
        return forcible_logout;
    }

    public List<UserSubscriptionModel> getData() {
        return data;
    }
}
