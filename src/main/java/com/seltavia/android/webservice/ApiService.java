/*
 * Declares the backend's GET endpoints as RxJava Observables. Most share one set of ten arguments:
 * the token header, then user, country, publisher, device, advertising id, address, channel,
 * version and user agent. They differ only in path and answer type. Retrofit adds each @Query
 * argument to the URL and leaves out a String that is null, while int arguments always appear,
 * even as 0.
 */
package com.seltavia.android.webservice;

import com.seltavia.android.models.CategorisHomeListResponseModel;
import com.seltavia.android.models.ChannelListResponse;
import com.seltavia.android.models.CommunityResponseModel;
import com.seltavia.android.models.FeaturedResponseModel;
import com.seltavia.android.models.LiveScheduleResponse;
import com.seltavia.android.models.PartnerResponseModel;
import com.seltavia.android.models.SessionTokenResponseModel;
import com.seltavia.android.models.ShowDetailsModel;
import com.seltavia.android.models.ShowListResponseModel;
import com.seltavia.android.models.UserSubscriptionResponseModel;
import com.seltavia.android.models.VideoDetailsModel;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The app's backend. The app token goes in the "token" header; every other argument is a query parameter.
 */
public interface ApiService {

    /**
     * The only call here without the token header. It sends app_key, bundle_id and fcm_token
     * instead, and its answer carries a token along with the application and ad ids. Because
     * user_id is an int, it is sent even as 0 before any user is known.
     */
    @GET("session")
    Observable<SessionTokenResponseModel> getSessionToken(@Query("app_key") String appKey, @Query("bundle_id") String bundleId,
                                                          @Query("fcm_token") String fcmToken, @Query("user_id") int userId,
                                                          @Query("country_code") String countryCode, @Query("pubid") String publisherId,
                                                          @Query("device_type") String deviceType, @Query("advertiser_id") String advertisingId,
                                                          @Query("ipaddress") String ipAddress, @Query("channel_id") String channelId,
                                                          @Query("version") String appVersion, @Query("user_agent") String userAgent);

    /**
     * Partner list, where the answer's data array becomes PartnerModel items with int ids.
     */
    @GET("partners")
    Observable<PartnerResponseModel> getPartnerList(@Header("token") String appToken, @Query("user_id") int userId,
                                                    @Query("country_code") String countryCode, @Query("pubid") String publisherId,
                                                    @Query("device_type") String deviceType, @Query("advertiser_id") String advertisingId,
                                                    @Query("ipaddress") String ipAddress, @Query("channel_id") String channelId,
                                                    @Query("version") String appVersion, @Query("user_agent") String userAgent);

    /**
     * Takes the same arguments as getPartnerList, and the banners answer is parsed into
     * FeaturedResponseModel.
     */
    @GET("banners")
    Observable<FeaturedResponseModel> getBanner(@Header("token") String appToken, @Query("user_id") int userId,
                                                @Query("country_code") String countryCode, @Query("pubid") String publisherId,
                                                @Query("device_type") String deviceType, @Query("advertiser_id") String advertisingId,
                                                @Query("ipaddress") String ipAddress, @Query("channel_id") String channelId,
                                                @Query("version") String appVersion, @Query("user_agent") String userAgent);

    /**
     * Same arguments again, with the communities answer parsed into CommunityResponseModel.
     */
    @GET("communities")
    Observable<CommunityResponseModel> getCommunity(@Header("token") String appToken, @Query("user_id") int userId,
                                                    @Query("country_code") String countryCode, @Query("pubid") String publisherId,
                                                    @Query("device_type") String deviceType, @Query("advertiser_id") String advertisingId,
                                                    @Query("ipaddress") String ipAddress, @Query("channel_id") String channelId,
                                                    @Query("version") String appVersion, @Query("user_agent") String userAgent);

    /**
     * The subscriptions answer carries a forcible_logout flag besides the sub_id list, so callers
     * can read both from one request.
     */
    @GET("subscriptions")
    Observable<UserSubscriptionResponseModel> getUserSubscriptions(@Header("token") String appToken, @Query("user_id") int userId,
                                                                   @Query("country_code") String countryCode, @Query("pubid") String publisherId,
                                                                   @Query("device_type") String deviceType, @Query("advertiser_id") String advertisingId,
                                                                   @Query("ipaddress") String ipAddress, @Query("channel_id") String channelId,
                                                                   @Query("version") String appVersion, @Query("user_agent") String userAgent);

    /**
     * Same arguments, with the channels answer parsed into ChannelListResponse.
     */
    @GET("channels")
    Observable<ChannelListResponse> getChannels(@Header("token") String appToken, @Query("user_id") int userId,
                                                @Query("country_code") String countryCode, @Query("pubid") String publisherId,
                                                @Query("device_type") String deviceType, @Query("advertiser_id") String advertisingId,
                                                @Query("ipaddress") String ipAddress, @Query("channel_id") String channelId,
                                                @Query("version") String appVersion, @Query("user_agent") String userAgent);

    /**
     * Differs from its neighbours: channel_id is an int and comes last, after version and
     * user_agent. Callers cannot pass it in the same position or type as in the other calls.
     */
    @GET("schedule")
    Observable<LiveScheduleResponse> getLiveSchedule(@Header("token") String appToken, @Query("user_id") int userId,
                                                     @Query("country_code") String countryCode, @Query("pubid") String publisherId,
                                                     @Query("device_type") String deviceType, @Query("advertiser_id") String advertisingId,
                                                     @Query("ipaddress") String ipAddress, @Query("version") String appVersion,
                                                     @Query("user_agent") String userAgent, @Query("channel_id") int channelId);

    /**
     * Free show list, with data entries parsed as ShowModel.
     */
    @GET("shows/free")
    Observable<ShowListResponseModel> getFreeShowList(@Header("token") String appToken, @Query("user_id") int userId,
                                                      @Query("country_code") String countryCode, @Query("pubid") String publisherId,
                                                      @Query("device_type") String deviceType, @Query("advertiser_id") String advertisingId,
                                                      @Query("ipaddress") String ipAddress, @Query("channel_id") String channelId,
                                                      @Query("version") String appVersion, @Query("user_agent") String userAgent);

    /**
     * Same answer type and arguments as getFreeShowList, with only the path different, so one list
     * parser serves both.
     */
    @GET("shows/new")
    Observable<ShowListResponseModel> NewReleases(@Header("token") String appToken, @Query("user_id") int userId,
                                                  @Query("country_code") String countryCode, @Query("pubid") String publisherId,
                                                  @Query("device_type") String deviceType, @Query("advertiser_id") String advertisingId,
                                                  @Query("ipaddress") String ipAddress, @Query("channel_id") String channelId,
                                                  @Query("version") String appVersion, @Query("user_agent") String userAgent);

    /**
     * The categories endpoint, whose answer is parsed into CategorisHomeListResponseModel.
     */
    @GET("categories")
    Observable<CategorisHomeListResponseModel> GetHomeVideo(@Header("token") String appToken, @Query("user_id") int userId,
                                                            @Query("country_code") String countryCode, @Query("pubid") String publisherId,
                                                            @Query("device_type") String deviceType, @Query("advertiser_id") String advertisingId,
                                                            @Query("ipaddress") String ipAddress, @Query("channel_id") String channelId,
                                                            @Query("version") String appVersion, @Query("user_agent") String userAgent);

    /**
     * Takes only the token and an int video id, and the answer is one VideoDetailsModel object
     * rather than a data list.
     */
    @GET("video")
    Observable<VideoDetailsModel> getVideoDetails(@Header("token") String appToken, @Query("video_id") int videoId);

    /**
     * Takes the show id as a String, the type that ShowModel's getShowId returns, so list entries
     * can be passed straight through.
     */
    @GET("show")
    Observable<ShowDetailsModel> getShowDetails(@Header("token") String appToken, @Query("show_id") String showId);
}
