/*
 * Two POST calls to the analytics collector, each sending a JsonObject body and returning the
 * answer text as a String.
 */
package com.seltavia.android.webservice;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AnalyticsService {

    @POST("event")
    Call<String> eventCall2(@Body JsonObject body);

    @POST("install")
    Call<String> firstTimeInstall(@Body JsonObject body);
}
