/*
 * Holds one show's details from the show endpoint: id, name, synopsis and stream address, all
 * strings, with any missing key left null by Gson.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

public class ShowDetailsModel {

    @SerializedName("show_id")
    private String show_id;
    @SerializedName("show_name")
    private String show_name;
    @SerializedName("synopsis")
    private String synopsis;
    @SerializedName("stream_url")
    private String stream_url;

    public String getShow_id() {
        return show_id;
    }

    public String getShow_name() {
        return show_name;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getStream_url() {
        return stream_url;
    }
}
