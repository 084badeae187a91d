/*
 * Carries the session answer: a token, application ids, and ad unit ids with their status values.
 * Gson sets every field by its JSON key. Any key the answer leaves out stays null, so callers must
 * check before storing or comparing.
 */
package com.seltavia.android.models;

import com.google.gson.annotations.SerializedName;

public class SessionTokenResponseModel {

    @SerializedName("token")
    private String token;
    @SerializedName("application_id")
    private String application_id;
    @SerializedName("banner_id")
    private String banner_id;
    @SerializedName("rewarded_id")
    private String rewarded_id;
    @SerializedName("interstitial_id")
    private String interstitial_id;
    @SerializedName("app_id")
    private String app_id;
    /**
     * The status values are strings, not booleans, and whatever text the backend sends is passed
     * through unchanged, so comparisons must match it exactly.
     */
    @SerializedName("rewarded_status")
    private String rewarded_status;
    @SerializedName("interstitial_status")
    private String interstitial_status;
    /**
     * The mopub_ keys are separate unit ids and a separate status from the plain banner and
     * interstitial ones, and each getter returns only its own field.
     */
    @SerializedName("mopub_interstitial_id")
    private String mopub_interstitial_id;
    @SerializedName("mopub_banner_id")
    private String mopub_banner_id;
    @SerializedName("mopub_interstitial_status")
    private String mopub_interstitial_status;
    @SerializedName("mopub_rect_banner_id")
    private String mopub_rect_banner_id;

    public String getToken() {
        return token;
    }

    public String getApplication_id() {
        return application_id;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public String getRewarded_id() {
        return rewarded_id;
    }

    public String getInterstitial_id() {
        return interstitial_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getRewarded_status() {
        return rewarded_status;
    }

    public String getInterstitial_status() {
        return interstitial_status;
    }

    public String getMopub_interstitial_id() {
        return mopub_interstitial_id;
    }

    public String getMopub_banner_id() {
        return mopub_banner_id;
    }

    public String getMopub_interstitial_status() {
        return mopub_interstitial_status;
    }

    public String getMopub_rect_banner_id() {
        return mopub_rect_banner_id;
    }
}
