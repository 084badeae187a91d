/*
 * A single GET to the token address's video path, sending the token header, publisher and channel,
 * with the answer parsed as TokenResponse holding one string.
 */
package com.seltavia.android.webservice;

import com.seltavia.android.models.TokenResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface TokenService {

    @GET("video")
    Observable<TokenResponse> getVideoToken(@Header("token") String appToken, @Query("pubid") String publisherId,
                                            @Query("channel_id") String channelId);
}
