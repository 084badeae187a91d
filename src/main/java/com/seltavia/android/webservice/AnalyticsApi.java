/*
 * Builds a fresh Retrofit client for the analytics collector on every call, with its base address
 * read from a string resource through the current context.
 */
package com.seltavia.android.webservice;

import com.seltavia.android.R;
import com.seltavia.android.common.SeltaviaApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Client of the analytics collector. Its answers are read as plain text (scalars converter
 * first); the JsonObject bodies go through Gson.
 */
public class AnalyticsApi {

    /**
     * Needs SeltaviaApplication's current context to be set first, and the resource's address must
     * end in a slash, or Retrofit's builder throws.
     */
    public static AnalyticsService createScalar() {
        return new Retrofit.Builder()
                .baseUrl(SeltaviaApplication.getCurrentContext().getString(R.string.analytics_api_url))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AnalyticsService.class);
    }
}
