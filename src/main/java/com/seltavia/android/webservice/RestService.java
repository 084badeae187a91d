/*
 * Holds the one Call-based backend request, logout, sent as a POST with the usual ten arguments as
 * query parameters and no body. Because it is a Call rather than an Observable, its enqueued
 * callbacks run through ApiClient's main-thread executor.
 */
package com.seltavia.android.webservice;

import com.seltavia.android.models.LogoutResponseModel;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RestService {

    @POST("logout")
    Call<LogoutResponseModel> logout(@Header("token") String appToken, @Query("user_id") int userId,
                                     @Query("country_code") String countryCode, @Query("pubid") String publisherId,
                                     @Query("device_type") String deviceType, @Query("advertiser_id") String advertisingId,
                                     @Query("ipaddress") String ipAddress, @Query("channel_id") String channelId,
                                     @Query("version") String appVersion, @Query("user_agent") String userAgent);
}
