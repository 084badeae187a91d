/*
 * Gson target for one category: its name and the list of shows under it.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryWiseShowModel {

    @SerializedName("category_name")
    private String category_name;
    @SerializedName("shows")
    private List<ShowModel> shows;

    public String getCategory_name() {
        return category_name;
    }

    public List<ShowModel> getShows() {
        return shows;
    }
}
