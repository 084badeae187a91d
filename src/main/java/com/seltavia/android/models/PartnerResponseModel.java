/*
 * Maps the partners answer into a list of id and name pairs, which Gson fills from the data array.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PartnerResponseModel {

    @SerializedName("data")
    private List<PartnerModel> data;

    public List<PartnerModel> getData() {
        return data;
    }

    public static class PartnerModel {

        /**
         * This is an int, so a missing partner_id reads as 0 rather than null.
         */
        @SerializedName("partner_id")
        private int partner_id;
        @SerializedName("partner_name")
        private String partner_name;

        public int getPartner_id() {
            return partner_id;
        }

        public String getPartner_name() {
            return partner_name;
        }
    }
}
