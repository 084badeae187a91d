/*
 * Gson target for the channel list; render searches its "data" array by channel id.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelListResponse {

    @SerializedName("data")
    private List<ChannelModel> data;

    public List<ChannelModel> getData() {
        return data;
    }
}
