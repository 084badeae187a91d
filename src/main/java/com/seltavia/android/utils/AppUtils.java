/*
 * Device helpers, all static and keeping no state here. One starts a background HTTP lookup and
 * writes its JSON answer field by field into SharedPreferenceUtility. The other checks the build
 * tags and a fixed set of file paths for signs of root.
 */
package com.seltavia.android.utils;

import android.os.Build;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seltavia.android.R;
import com.seltavia.android.common.SeltaviaApplication;
import com.seltavia.android.common.SharedPreferenceUtility;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUtils {

    /**
     * Asks the IP-lookup service (setting ip_lookup_url) on a background thread and stores the
     * device's address and place. A failure is only logged; nothing is stored then.
     */
    public static void ipAddressApiCall() {
        // Read on the calling thread before the new thread starts, so SeltaviaApplication's
        // current context must already be set.
        String lookupUrl = SeltaviaApplication.getCurrentContext().getString(R.string.ip_lookup_url);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(lookupUrl).openConnection();
                // The inner try closes the reader, and the finally disconnects even when parsing
                // throws; the outer catch then logs the exception.
                try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    // Each value is stored as soon as it is read, in this order. An exception on a
                    // later key, such as a missing city making getAsString fail, leaves the values
                    // before it already stored.
                    SharedPreferenceUtility.setIpAddress(json.get("ip").getAsString());
                    SharedPreferenceUtility.setCountry(json.get("country").getAsString());
                    SharedPreferenceUtility.setCountryCode(json.get("countryCode").getAsString());
                    SharedPreferenceUtility.setCity(json.get("city").getAsString());
                    SharedPreferenceUtility.setLatitude(json.get("lat").getAsString());
                    SharedPreferenceUtility.setLongitude(json.get("lon").getAsString());
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.e("ipAddressApiCall", e.toString());
            }
        }).start();
    }

    /**
     * The usual signs of root: a build signed with test keys, or an su binary / Superuser app in
     * the usual system places.
     */
    public static boolean isDeviceRooted() {
        // The tag check comes first and returns without touching the file system.
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
                "/data/local/su", "/su/bin/su"};
        // Returns on the first path that exists, and returns false only when none of them does.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
