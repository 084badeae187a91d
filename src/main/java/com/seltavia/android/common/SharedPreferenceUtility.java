/*
 * Gives static access to one private preferences file, reached through SeltaviaApplication's
 * current context, so every call needs that context set first. Reads fall back to fixed defaults
 * when a key was never written. Writes go through apply, which updates memory at once and saves to
 * disk in the background. Grouped setters write several keys in one edit so they are saved
 * together. The fixed settings come from resources instead and have no setters.
 */
package com.seltavia.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seltavia.android.R;

import java.util.List;

/**
 * The app's stored values, in the preferences file named by R.string.USER_PREFERENCES. The app's
 * own fixed values (app key, bundle id, publisher, channel, Roku channel, user agent) are read
 * from the settings.
 */
public class SharedPreferenceUtility {

    /**
     * Any context works here because a preferences file opened by name is shared across the whole
     * app, whether the current context is the application or an activity.
     */
    private static Context context() {
        return SeltaviaApplication.getCurrentContext();
    }

    private static SharedPreferences preferences() {
        // The file is looked up on every call; the platform caches opened files, so repeated calls
        // return the same instance.
        return context().getSharedPreferences(context().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        // Every string getter shares this default for keys that were never written.
        return preferences().getString(key, "");
    }

    private static void putString(String key, String value) {
        // apply returns before the disk write finishes; a read in the same process sees the new
        // value straight away.
        preferences().edit().putString(key, value).apply();
    }

    // Settings

    public static String getAppKey() {
        // Settings are read from resources on each call, so they change only with the build's
        // resources and cannot be altered at run time.
        return context().getString(R.string.app_key);
    }

    public static String getBundleID() {
        return context().getString(R.string.bundle_id);
    }

    public static String getPublisher_id() {
        return context().getString(R.string.publisher_id);
    }

    public static int getChannelId() {
        // Read as an integer resource, unlike the other settings.
        return context().getResources().getInteger(R.integer.channel_id);
    }

    public static String getRokuAppID() {
        return context().getString(R.string.roku_app_id);
    }

    public static String getUserAgent() {
        return context().getString(R.string.user_agent);
    }

    // Device and location

    public static String getIpAddress() {
        return getString("ipAddress");
    }

    /**
     * Each device and location setter makes its own edit, so writing several of these values is
     * not atomic as a group.
     */
    public static void setIpAddress(String ipAddress) {
        putString("ipAddress", ipAddress);
    }

    public static String getCountry() {
        return getString("country");
    }

    public static void setCountry(String country) {
        putString("country", country);
    }

    public static String getCountryCode() {
        return getString("countryCode");
    }

    public static void setCountryCode(String countryCode) {
        putString("countryCode", countryCode);
    }

    public static String getCity() {
        return getString("city");
    }

    public static void setCity(String city) {
        putString("city", city);
    }

    public static String getLatitude() {
        return getString("latitude");
    }

    public static void setLatitude(String latitude) {
        putString("latitude", latitude);
    }

    public static String getLongitude() {
        return getString("longitude");
    }

    public static void setLongitude(String longitude) {
        putString("longitude", longitude);
    }

    public static String getAdvertisingId() {
        return getString("advertisingId");
    }

    public static void setAdvertisingId(String advertisingId) {
        putString("advertisingId", advertisingId);
    }

    public static String getFcmToken() {
        return getString("fcmToken");
    }

    public static int getScreenWidth() {
        // Returns 0 until setScreenDimensions has stored a width.
        return preferences().getInt("screenWidth", 0);
    }

    public static void setScreenDimensions(int width, int height) {
        // Both dimensions share one edit, so a reader never sees the new width with the old
        // height.
        preferences().edit().putInt("screenWidth", width).putInt("screenHeight", height).apply();
    }

    // Session

    public static String getApp_Id() {
        return getString("app_id");
    }

    public static void setApp_Id(String appId) {
        putString("app_id", appId);
    }

    public static String getSession_Id() {
        return getString("session_id");
    }

    public static void setSession_Id(String sessionId) {
        putString("session_id", sessionId);
    }

    public static void setAdMobPubIds(String bannerId, String rewardedId, String interstitialId, String admobAppId,
                                      String rewardedStatus, String interstitialStatus, String mopubInterstitialId,
                                      String mopubBannerId, String mopubInterstitialStatus, String mopubRectBannerId) {
        // All ten ad ids and statuses are replaced in one edit; a null argument stores null, which
        // the platform treats as removing that key.
        preferences().edit()
                .putString("banner_id", bannerId)
                .putString("rewarded_id", rewardedId)
                .putString("interstitial_id", interstitialId)
                .putString("admob_app_id", admobAppId)
                .putString("rewarded_status", rewardedStatus)
                .putString("interstitial_status", interstitialStatus)
                .putString("mopub_interstitial_id", mopubInterstitialId)
                .putString("mopub_banner_id", mopubBannerId)
                .putString("mopub_interstitial_status", mopubInterstitialStatus)
                .putString("mopub_rect_banner_id", mopubRectBannerId)
                .apply();
    }

    public static boolean getIsFirstTimeInstall() {
        // Defaults to false when never written, the opposite of getIsFirstTimeRokuInstall's true
        // default.
        return preferences().getBoolean("isFirstTimeInstall", false);
    }

    public static void setIsFirstTimeInstall(boolean isFirstTimeInstall) {
        preferences().edit().putBoolean("isFirstTimeInstall", isFirstTimeInstall).apply();
    }

    public static boolean getIsFirstTimeRokuInstall() {
        // Defaults to true, so the first read on a fresh install reports a first time until
        // setIsFirstTimeRokuInstall(false) is called.
        return preferences().getBoolean("isFirstTimeRokuInstall", true);
    }

    public static void setIsFirstTimeRokuInstall(boolean isFirstTimeRokuInstall) {
        preferences().edit().putBoolean("isFirstTimeRokuInstall", isFirstTimeRokuInstall).apply();
    }

    // User

    public static void saveUserDetails(int userId, String userName, String userEmail, String userContact,
                                       String firstName, String lastName, String dateOfBirth, String gender,
                                       boolean userVerified, String loginType) {
        // One edit covers the whole profile, so the ten user fields are saved together.
        preferences().edit()
                .putInt("userId", userId)
                .putString("userName", userName)
                .putString("userEmail", userEmail)
                .putString("userContact", userContact)
                .putString("firstName", firstName)
                .putString("lastName", lastName)
                .putString("dateOfBirth", dateOfBirth)
                .putString("gender", gender)
                .putBoolean("userVerified", userVerified)
                .putString("loginType", loginType)
                .apply();
    }

    public static int getUserId() {
        // Returns 0 when no user has been saved.
        return preferences().getInt("userId", 0);
    }

    public static String getUserName() {
        return getString("userName");
    }

    public static String getUserEmail() {
        return getString("userEmail");
    }

    public static String getUserContact() {
        return getString("userContact");
    }

    public static boolean getGuest() {
        // Returns false until setGuest stores otherwise.
        return preferences().getBoolean("guest", false);
    }

    public static void setGuest(boolean guest) {
        preferences().edit().putBoolean("guest", guest).apply();
    }

    public static void setSubscriptionItemIdList(List<String> itemIds) {
        // The ids are joined with commas: "a" and "b" are stored as "a,b", and an empty list is
        // stored as an empty string.
        putString("subscriptionItemIdList", TextUtils.join(",", itemIds));
    }

    // Current selection

    public static int getVideoId() {
        // Returns 0 when no video id has been stored.
        return preferences().getInt("videoId", 0);
    }

    public static void setVideoId(int videoId) {
        preferences().edit().putInt("videoId", videoId).apply();
    }

    /**
     * The selection setters below store ids as strings, unlike videoId, which is stored as an int.
     */
    public static void setShowId(String showId) {
        putString("showId", showId);
    }

    public static void setCategoryId(String categoryId) {
        putString("categoryId", categoryId);
    }

    public static void setPartnerId(String partnerId) {
        putString("partnerId", partnerId);
    }

    public static void setCommunityId(String communityId) {
        putString("communityId", communityId);
    }
}
