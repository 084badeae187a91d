/*
 * Holds the schedule answer that Gson builds from the backend's JSON. It is a data list of
 * entries, each with a title, a start time, an end time and a description, all kept as the strings
 * sent.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveScheduleResponse {

    /**
     * Stays null, not empty, when the answer has no data key, because Gson leaves absent fields at
     * their default.
     */
    @SerializedName("data")
    private List<LiveScheduleModel> data;

    public List<LiveScheduleModel> getData() {
        return data;
    }

    public static class LiveScheduleModel {

        @SerializedName("video_title")
        private String video_title;
        @SerializedName("start_time")
        private String start_time;
        @SerializedName("end_time")
        private String end_time;
        @SerializedName("description")
        private String description;

        public String getVideo_title() {
            return video_title;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getDescription() {
            return description;
        }
    }
}
