package com.dratetia.support.ad.api;

import OooOO0O.o0ooOO0.OooOOO;
import OooOO0O.o0ooOO0.o000oOoO;
import OooOO0O.o0ooOO0.o00oO0o;
import OooOO0O.o0ooOO0.oo000o;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.model.AdMessages;
import com.dratetia.support.ad.model.AdPackages;
import com.dratetia.support.network.HostConfig;

import java.util.Map;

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
    @o000oOoO("adapi/screen")
    @OooOO0O.o0ooOO0.OooO_2
    OooOO0O.OooO0O0<String> fetchScreenAds(@OooOOO("User-Agent") String userAgent,
                                           @OooOO0O.o0ooOO0.OooO0o_2 Map<String, String> screen,
                                           @OooOO0O.o0ooOO0.OooO0OO("zoneIds") String zoneIds,
                                           @OooOO0O.o0ooOO0.OooO0OO("sdkExt") String sdkExt,
                                           @OooOO0O.o0ooOO0.OooO0OO("imageURL") String imageURL);

    /**
     * 获取广告数据
     */
    @OooOO0O.o0ooOO0.OooOO0_2("msg/supplier/msgs")
    OooOO0O.OooO0O0<AdMessages> requestAds(@OooOOO("User-Agent") String userAgent,
                                           @o00oO0o Map<String, String> query,
                                           @oo000o("zoneIds") String zoneIds,
                                           @oo000o("preloadedKeys") String preloadedKeys,
                                           @oo000o("appKeys") String appKeys);

    /**
     * Returns the raw body as a String, so the caller has to parse it.
     */
    @OooOO0O.o0ooOO0.OooOO0_2("msg/get_msg")
    OooOO0O.OooO0O0<String> getMsg(@OooOOO("User-Agent") String userAgent,
                                   @o00oO0o Map<String, String> query);

    /**
     * 获取广告包
     */
    @OooOO0O.o0ooOO0.OooOO0_2("adapi/packages")
    OooOO0O.OooO0O0<AdPackages> getPackages();

    /**
     * Holds the default-argument bridge for requestAds. Call it, rather than requestAds, when
     * appKeys should fall back to the installed packages.
     */
    final class AdApiKt {
        @OooOO0O.o0ooOO0.OooOO0_2("msg/supplier/msgs")
        public static OooOO0O.OooO0O0 requestAds$default(AdApi adApi, String userAgent, Map query, String zoneIds, String preloadedKeys, String appKeys, int mask, Object handler) {
            // A non-null handler means a super call was attempted, and that is always rejected.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestAds");
            }
            // bit 16 set: appKeys was omitted, use the installed packages
            return adApi.requestAds(userAgent, query, zoneIds, preloadedKeys, (mask & 16) != 0 ? AdManager.INSTANCE.getInstalledPackage() : appKeys);
        }
    }
}
