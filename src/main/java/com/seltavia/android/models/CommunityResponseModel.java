/*
 * Gson target for a community list: a "data" array of id and name pairs.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityResponseModel {

    @SerializedName("data")
    private List<CommunityModel> data;

    public List<CommunityModel> getData() {
        return data;
    }

    /**
     * Static, so Gson can create it without an outer instance.
     */
    public static class CommunityModel {

        @SerializedName("community_id")
        private int community_id;
        @SerializedName("community_name")
        private String community_name;

        public int getCommunity_id() {
            return community_id;
        }

        public String getCommunity_name() {
            return community_name;
        }
    }
}
