/*
 * One show list entry: a string id, matching the string show_id query that the show endpoint
 * takes, and a name.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

public class ShowModel {

    @SerializedName("show_id")
    private String show_id;
    @SerializedName("show_name")
    private String show_name;

    public String getShowId() {
        return show_id;
    }

    public String getShowName() {
        return show_name;
    }
}
