/*
 * One video's details from the video endpoint: title, stream name and thumbnail, each read through
 * its getter once Gson has filled the fields.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

public class VideoDetailsModel {

    @SerializedName("video_id")
    private int video_id;
    @SerializedName("video_title")
    private String video_title;
    // The stream URL (an HLS playlist).
    @SerializedName("video_name")
    private String video_name;
    @SerializedName("thumbnail")
    private String thumbnail;

    public String getVideoTitle() {
        return video_title;
    }

    public String getVideoName() {
        return video_name;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
