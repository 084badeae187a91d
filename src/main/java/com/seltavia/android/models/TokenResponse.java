/*
 * The video token answer, whose data field is one plain string.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
