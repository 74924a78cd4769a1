package com.dratetia.support.ad.sigmob;

import com.dratetia.support.ad.data.AdType;
import com.dratetia.support.ad.data.CLAdData;
import com.dratetia.support.ad.data.ImageDisplayType;
import com.dratetia.support.ad.data.OpenType;
import com.dratetia.support.ad.data.ShowType;

import java.util.ArrayList;
import java.util.List;

/**
 * A Sigmob ad of the ad server's reply, as SigmobAdProvider makes it: its slot (the advert id), the extra that its
 * load request carries, and the ad-level and SDK-level tracking URLs, both of which are pinged. The other values of
 * the entry are taken and not kept: nothing reads them.
 */
public class SigmobAdData extends CLAdData {
    private final String slotId;
    private final String extra;

    public SigmobAdData(String id, String name, String title, String text, String imgUrl, String imgPath,
                        Integer imgWidth, Integer imgHeight, List<String> imgUrls, ImageDisplayType imageDisplayType,
                        int reportShowPercent, List<String> impressionUrls, List<String> clickUrls,
                        List<String> closeUrls, String macroOpenTag, String macroCloseTag, String userAgent,
                        AdType adType, ShowType showType, String sourceMark, String adLogo, String openUrl,
                        String splashVideoPath, String jscript2, String videoUrl, String h5AfterVideo,
                        String closeWait, String skipWait, String autoOpen, String actionDesc, String avatar,
                        String nickname, String extend, List<String> dplinkUrls, List<String> dplinkTryUrls,
                        OpenType openType, String deepLink, String extraTitle, String extraLogo, String dspId,
                        List<String> dwsUrls, List<String> dweUrls, List<String> instUrls, String packageName,
                        String sdkExt, String sdkScreenShot, String advertId, List<String> sdkClickUrls,
                        List<String> sdkImpressionUrls, boolean shown) {
        super(id, name, text, imgUrl, imgWidth, imgHeight, videoUrl, showType, adType, sourceMark,
                joined(impressionUrls, sdkImpressionUrls), joined(clickUrls, sdkClickUrls), macroOpenTag,
                macroCloseTag, packageName, instUrls);
        this.adTypeInfo = id;
        this.slotId = advertId;
        this.extra = sdkExt;
    }

    private static List<String> joined(List<String> first, List<String> second) {
        List<String> all = new ArrayList<>(first);
        all.addAll(second);
        return all;
    }

    public String getSlotId() {
        return slotId;
    }

    /** What the ad server gives Sigmob's load request (its sdkExt). */
    public Object getExtra() {
        return extra;
    }
}
