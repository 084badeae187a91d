/*
 * Holds app-wide state in static fields that live as long as the process. onCreate seeds the
 * current context with the application itself and registers lifecycle callbacks that record each
 * resumed activity. setCurrentContext can swap in another context, and an activity passed there
 * also becomes the current activity. The other values are plain static getters and setters with no
 * checks.
 */
package com.seltavia.android.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.gizmeonlib.remoteaccess.roku.UPnPDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The application class: keeps the state the screens share (current context and activity, app
 * token, launch flag, Roku device, subscription ids).
 */
public class SeltaviaApplication extends Application {

    /**
     * SharedPreferenceUtility reads its context from here, so preference access works only after
     * onCreate has set it.
     */
    private static Context currentContext;
    /**
     * Holds the last activity resumed or passed to setCurrentContext. It is not cleared when that
     * activity pauses or is destroyed.
     */
    private static Activity currentActivity;
    private static String appToken = "";
    /**
     * Starts true on each process start.
     */
    private static boolean applaunch = true;
    private static UPnPDevice rokuHostDevice;
    private static String redirect = "";
    private static List<String> sub_id = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        currentContext = this;
        // The activity in front is the one resumed last.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // This is the only callback with a body; the others are empty only because the
                // interface requires them.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Context getCurrentContext() {
        return currentContext;
    }

    public static void setCurrentContext(Context context) {
        currentContext = context;
        // A context that is not an activity changes only currentContext and leaves currentActivity
        // as it was.
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static String getAppToken() {
        return appToken;
    }

    public static void setAppToken(String token) {
        appToken = token;
    }

    public static boolean isApplaunch() {
        return applaunch;
    }

    public static void setApplaunch(boolean launch) {
        applaunch = launch;
    }

    public static void setRokuHostDevice(UPnPDevice device) {
        rokuHostDevice = device;
    }

    public static void setRedirect(String value) {
        redirect = value;
    }

    public static void setSub_id(List<String> ids) {
        // The list itself is stored, not a copy, so later changes by the caller show through.
        sub_id = ids;
    }
}
