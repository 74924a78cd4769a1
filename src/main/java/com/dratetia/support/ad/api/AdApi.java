package com.dratetia.support.ad.api;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.model.AdMessages;
import com.dratetia.support.ad.model.AdPackages;
import com.dratetia.support.network.HostConfig;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Requests go to releaseUrl or testUrl, and the host can be replaced at runtime under the key
 * "advert". signMethod selects how requests are signed.
 */
@HostConfig(dynamicHostKey = "advert", releaseUrl = "https://msg.adhost.example/", signMethod = 3, testUrl = "http://msg-test.adhost.example/")
public interface AdApi {

    /**
     * Screen ads are posted as a form. The screen map is sent as fields next to zoneIds, sdkExt
     * and imageURL, and the reply comes back as a raw string.
     */
    @POST("adapi/screen")
    @FormUrlEncoded
    Call<String> fetchScreenAds(@Header("User-Agent") String userAgent,
                                           @FieldMap Map<String, String> screen,
                                           @Field("zoneIds") String zoneIds,
                                           @Field("sdkExt") String sdkExt,
                                           @Field("imageURL") String imageURL);

    /**
     * 获取广告数据
     */
    @GET("msg/supplier/msgs")
    Call<AdMessages> requestAds(@Header("User-Agent") String userAgent,
                                           @QueryMap Map<String, String> query,
                                           @Query("zoneIds") String zoneIds,
                                           @Query("preloadedKeys") String preloadedKeys,
                                           @Query("appKeys") String appKeys);

    /**
     * Returns the raw body as a String, so the caller has to parse it.
     */
    @GET("msg/get_msg")
    Call<String> getMsg(@Header("User-Agent") String userAgent,
                                   @QueryMap Map<String, String> query);

    /**
     * 获取广告包
     */
    @GET("adapi/packages")
    Call<AdPackages> getPackages();

    /**
     * A log of a network ad's click, with the device's headers: the ad's id, the extra that the ad server asked for,
     * and the uploaded screenshot's id as content.
     */
    @POST("adapi/log")
    @FormUrlEncoded
    Call<String> postLog(@Header("User-Agent") String userAgent,
                         @HeaderMap Map<String, String> headers,
                         @Field("id") String id,
                         @Field("extra") String extra,
                         @Field("content") String content);

    /**
     * requestAds with appKeys defaulting to the most recently installed package: when bit 16 of
     * mask is set, the given appKeys is ignored and that package is sent instead.
     */
    final class Defaults {
        public static Call<AdMessages> requestAdsWithDefaults(AdApi adApi, String userAgent, Map<String, String> query, String zoneIds, String preloadedKeys, String appKeys, int mask, Object handler) {
            // handler must be null; any other value is rejected.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestAds");
            }
            // bit 16 set: use the installed package instead of appKeys
            return adApi.requestAds(userAgent, query, zoneIds, preloadedKeys, (mask & 16) != 0 ? AdManager.INSTANCE.getInstalledPackage() : appKeys);
        }
    }
}
