/*
 * Wraps the Play services advertising id lookup and returns only the id string in its own Info
 * type; the checked exceptions from the library call pass through unchanged.
 */
package com.seltavia.android.common;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Fetches the device's advertising id from Google Play services. Blocking: call it off the main
 * thread. Throws where Google Play services is missing.
 */
public class AdvertisingIdClient {

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // The fully qualified name is needed because this class shares the library class's simple
        // name.
        return new Info(com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
    }
}
