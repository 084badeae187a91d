/*
 * Gson target for one channel entry. Fields are filled directly from the JSON keys named in the
 * annotations, and getters only return them.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

public class ChannelModel {

    @SerializedName("channel_id")
    private int channel_id;
    @SerializedName("ch_id")
    private String ch_id;
    @SerializedName("channel_name")
    private String channel_name;
    @SerializedName("live_link")
    private String live_link;
    @SerializedName("logo")
    private String logo;

    public int getChannelId() {
        return channel_id;
    }

    public String getCh_id() {
        return ch_id;
    }

    public String getChannelName() {
        return channel_name;
    }

    public String getLiveLink() {
        return live_link;
    }

    public String getLogo() {
        return logo;
    }
}
