/*
 * Gson target for a response whose "data" array holds category rows, each with its shows.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategorisHomeListResponseModel {

    @SerializedName("data")
    private List<CategoryWiseShowModel> data;

    public List<CategoryWiseShowModel> getData() {
        return data;
    }
}
