/*
 * Gson fills the message field from the logout answer's JSON.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

public class LogoutResponseModel {

    @SerializedName("message")
    private String message;
}
