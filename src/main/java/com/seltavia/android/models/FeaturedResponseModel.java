/*
 * Gson target for the featured banners. Each banner has a name and at most one kind of target id.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeaturedResponseModel {

    @SerializedName("data")
    private List<FeaturedModel> data;

    public List<FeaturedModel> getData() {
        return data;
    }

    public static class FeaturedModel {

        @SerializedName("banner_name")
        private String banner_name;
        // Each is null when the banner does not point at that kind of item.
        @SerializedName("show_id")
        private Integer show_id;
        @SerializedName("partner_id")
        private Integer partner_id;
        @SerializedName("community_id")
        private Integer community_id;

        public String getBanner_name() {
            return banner_name;
        }

        public Integer getShow_id() {
            return show_id;
        }

        public Integer getPartner_id() {
            return partner_id;
        }

        public Integer getCommunity_id() {
            return community_id;
        }
    }
}
