/*
 * Wraps a show list answer, where Gson turns the data array into ShowModel items, or leaves it
 * null when the key is absent.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowListResponseModel {

    @SerializedName("data")
    private List<ShowModel> data;

    public List<ShowModel> getData() {
        return data;
    }
}
