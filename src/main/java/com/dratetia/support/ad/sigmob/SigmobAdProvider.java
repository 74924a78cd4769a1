/*
 * Turns an ad response into a SigmobAdData when its SDK id is 7 and its supplier advert carries a
 * non-blank advert id; any other response gives null. Before building, createAdData starts the
 * WindAds SDK once per provider instance, using an app id and key read from manifest meta-data.
 * buildAdData then derives each field from the AdInfo and the SdkResponse: tracking URL lists, a
 * show type, an image display type, and image URLs or paths. The show type draws on the
 * PreLoadStore entry for the ad's key, and image URLs are kept only when their files are in
 * ResourceCache. The cache helpers share one lookup that keys a ResourceRequest by URL with the
 * SOURCE source.
 */
package com.dratetia.support.ad.sigmob;

import android.app.Application;
import android.util.Log;

import com.dratetia.support.resource.ResourceCache;
import com.dratetia.support.resource.ResourceRequest;
import com.dratetia.support.resource.ResourceSource;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.preload.PreLoadStore;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.AdResolver;
import com.dratetia.support.ad.data.AdResourceType;
import com.dratetia.support.ad.data.AdType;
import com.dratetia.support.ad.data.ImageDisplayType;
import com.dratetia.support.ad.data.OpenType;
import com.dratetia.support.ad.data.PreLoadData;
import com.dratetia.support.ad.data.ShowType;
import com.dratetia.support.ad.model.AdInfo;
import com.dratetia.support.ad.model.SdkResponse;
import com.dratetia.support.ad.model.SupplierAdvert;
import com.dratetia.support.clutils.utils.AndroidUtils;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances keep no per-ad state: each createAdData call builds its result only from its
 * arguments, the resource cache and the preload store. The SDK init flag is the only shared state.
 */
public final class SigmobAdProvider implements AdResolver {

    /**
     * Read without the lock on the fast path of initSdk. Because it is volatile, a true written by
     * another thread inside the lock is visible there, so later calls skip the lock entirely.
     */
    private volatile boolean initialized;
    /**
     * Private monitor used only by initSdk, so no outside code can hold it and delay SDK start.
     */
    private final Object initLock = new Object();

    @Override
    public AdData createAdData(String id, AdInfo adInfo) {
        // A missing SDK response means this resolver does not handle the ad, so null is returned
        // and nothing is initialised.
        SdkResponse sdkResponse = adInfo.getSdkResponse();
        if (sdkResponse == null) return null;
        Integer sdkId = sdkResponse.getSdkId();
        // 7 is the SDK id of Sigmob responses
        if (sdkId == null || sdkId != 7) return null;
        // Runs before the advert id check, so the SDK is started for every SDK-7 response, even
        // one later rejected for a blank advert id.
        initSdk();
        String advertId = null;
        SupplierAdvert supplierAdvert = sdkResponse.getSupplierAdvert();
        if (supplierAdvert != null) {
            advertId = supplierAdvert.getAdvertId();
        }
        // A null or whitespace-only id rejects the ad. Otherwise the id is passed on unchanged as
        // the advertId argument near the end of the SigmobAdData constructor.
        if (advertId == null || StringsKt.isBlank(advertId)) return null;
        return buildAdData(id, advertId, adInfo, sdkResponse);
    }

    /**
     * Double-checked start. The outer check avoids locking once started, and the inner check stops
     * a second thread that waited on the lock from starting the SDK again.
     */
    private void initSdk() {
        if (!initialized) {
            synchronized (initLock) {
                if (initialized) {
                    return;
                }
                // Both lookups default to an empty string, so a missing manifest entry shows up as
                // blank rather than null here.
                String appId = AndroidUtils.getMetaData(AdManager.INSTANCE.getConfig().getApplication(), "SigmobAppId", "");
                String appKey = AndroidUtils.getMetaData(AdManager.INSTANCE.getConfig().getApplication(), "SigmobAppKey", "");
                // Blank values are only logged. The SDK is still started with them, and the flag
                // is still set, so the start is not retried later.
                if (appId == null || StringsKt.isBlank(appId)) {
                    Log.e("Sigmob", "cannot find AppId in Manifest");
                }
                if (appKey == null || StringsKt.isBlank(appKey)) {
                    Log.e("Sigmob", "cannot find appKey in Manifest");
                }
                WindAds.sharedAds().startWithOptions(AdManager.INSTANCE.getConfig().getApplication(),
                        new WindAdOptions(appId, appKey, false));
                // Set last, after startWithOptions returns, so a thread that sees true never goes
                // on before the start call has finished.
                initialized = true;
            }
        }
    }

    /**
     * Returns the supplier's image list only when every entry is cached. A null or empty list, or
     * any uncached entry, gives null. For example, with three URLs where the second is missing,
     * the loop returns null and never checks the third.
     */
    private List<String> getCachedImageUrls(AdInfo adInfo) {
        List<String> imgUrls = null;
        SupplierAdvert supplierAdvert = adInfo.getSupplierAdvert();
        if (supplierAdvert != null) {
            imgUrls = supplierAdvert.getImgUrls();
        }
        if (imgUrls != null && !imgUrls.isEmpty()) {
            for (String imgUrl : imgUrls) {
                if (!isResourceCached(imgUrl)) return null;
            }
            return imgUrls;
        }
        return null;
    }

    /**
     * Prefers getImgURL and falls back to getImgUrl. The chosen URL is returned only if its file
     * is cached; the other getter is not tried when the first one's file is missing.
     */
    private String getCachedImageUrl(AdInfo adInfo) {
        String imgUrl = adInfo.getImgURL();
        if (imgUrl == null) imgUrl = adInfo.getImgUrl();
        return imgUrl != null
                ? isResourceCached(imgUrl)
                ? imgUrl : null : null;
    }

    /**
     * Looks up the cache file for this URL with the SOURCE source. The result is true only for an
     * existing regular file, so a directory or a path that was never written counts as not cached.
     */
    private boolean isResourceCached(String imgUrl) {
        Application application = AdManager.INSTANCE.getConfig().getApplication();
        ResourceRequest.Builder builder = new ResourceRequest.Builder();
        builder.setUrl(imgUrl);
        builder.setSource(ResourceSource.SOURCE);
        File file = ResourceCache.getFile(application, builder.build());
        return file != null && file.exists() && file.isFile();
    }

    /**
     * Uses the same URL choice and cache lookup as getCachedImageUrl, but returns the file's
     * absolute path instead of the URL, or null when there is no regular file.
     */
    private String getLocalImagePath(AdInfo adInfo) {
        String path = null;
        String imgUrl = adInfo.getImgURL();
        if (imgUrl == null) imgUrl = adInfo.getImgUrl();
        if (imgUrl != null) {
            Application application = AdManager.INSTANCE.getConfig().getApplication();
            ResourceRequest.Builder builder = new ResourceRequest.Builder();
            builder.setUrl(imgUrl);
            builder.setSource(ResourceSource.SOURCE);
            File file = ResourceCache.getFile(application, builder.build());
            if (file != null && file.exists() && file.isFile()) {
                path = file.getAbsolutePath();
            }
        }
        return path;
    }

    @SuppressWarnings("ConstantConditions")
    private AdData buildAdData(String id,
                               String advertId,
                               AdInfo adInfo,
                               SdkResponse sdkResponse) {

        // impressionUrls
        List<String> impressionUrls = new ArrayList<>();
        {
            // The AdInfo's supplier list takes precedence. The single showURL is used only when
            // the supplier advert or its list is null, so an empty supplier list yields no
            // impression URLs at all.
            SupplierAdvert supplierAdvert = adInfo.getSupplierAdvert();
            List<String> showUrls;
            if (supplierAdvert != null && (showUrls = supplierAdvert.getShowUrls()) != null) {
                impressionUrls.addAll(showUrls);
            } else {
                String showURL = adInfo.getShowURL();
                if (showURL != null) {
                    impressionUrls.add(showURL);
                }
            }
        }

        // clickUrls
        List<String> clickUrls = new ArrayList<>();
        {
            // Click URLs have no single-URL fallback, unlike impressions; a missing supplier
            // advert leaves the list empty.
            SupplierAdvert supplierAdvert = adInfo.getSupplierAdvert();
            List<String> clickUrlList;
            if (supplierAdvert != null && (clickUrlList = supplierAdvert.getClickUrls()) != null) {
                clickUrls.addAll(clickUrlList);
            }
        }

        // sdkImpressionUrls
        List<String> sdkImpressionUrls = new ArrayList<>();
        {
            // The sdk lists come from the SdkResponse's own supplier advert, which is read
            // separately from the AdInfo's and may differ from it.
            SupplierAdvert supplierAdvert = sdkResponse.getSupplierAdvert();
            List<String> showUrls;
            if (supplierAdvert != null && (showUrls = supplierAdvert.getShowUrls()) != null) {
                sdkImpressionUrls.addAll(showUrls);
            }
        }

        // sdkClickUrls
        List<String> sdkClickUrls = new ArrayList<>();
        {
            SupplierAdvert supplierAdvert = sdkResponse.getSupplierAdvert();
            List<String> clickUrlList;
            if (supplierAdvert != null && (clickUrlList = supplierAdvert.getClickUrls()) != null) {
                sdkClickUrls.addAll(clickUrlList);
            }
        }

        String splashVideoPath;
        AdResourceType splashFileType;
        {
            // Both path and file type come from the same preload entry for this ad's key; with no
            // entry both are null.
            PreLoadData preLoadData = PreLoadStore.INSTANCE.findResource(adInfo.getKey());
            splashVideoPath = preLoadData != null ? preLoadData.getPath() : null;
            splashFileType = preLoadData != null ? preLoadData.getFileType() : null;
        }

        ShowType showType;
        {
            String videoURL = adInfo.getVideoURL();
            // The order of checks sets priority: a preload path beats a video URL, which beats the
            // type string. For example, a preloaded HTML entry gives OfflineWeb even when videoURL
            // is set, and a preload path with any other file type gives Mixed.
            if (splashVideoPath != null && !StringsKt.isBlank(splashVideoPath)) {
                if (Intrinsics.areEqual(splashFileType, AdResourceType.AdResourceTypeVideo.INSTANCE)) {
                    showType = ShowType.SplashVideo.INSTANCE;
                } else if (Intrinsics.areEqual(splashFileType, AdResourceType.AdResourceTypeHtml.INSTANCE)) {
                    showType = ShowType.OfflineWeb.INSTANCE;
                } else {
                    showType = ShowType.Mixed.INSTANCE;
                }
            } else if (videoURL != null && !StringsKt.isBlank(videoURL)) {
                showType = ShowType.Video.INSTANCE;
            } else if (Intrinsics.areEqual(adInfo.getType(), "textlink")) {
                showType = ShowType.Text.INSTANCE;
            } else if (Intrinsics.areEqual(adInfo.getType(), "img")) {
                showType = ShowType.Image.INSTANCE;
            } else {
                showType = ShowType.Mixed.INSTANCE;
            }
        }

        ImageDisplayType imageDisplayType;
        {
            SupplierAdvert supplierAdvert = adInfo.getSupplierAdvert();
            String displayType = supplierAdvert != null ? supplierAdvert.getDisplayType() : null;
            if (displayType != null) {
                // Display types arrive as string codes. An unknown code such as "4" is treated the
                // same as no code at all.
                switch (displayType) {
                    case "1":
                        imageDisplayType = ImageDisplayType.ThreeImage.INSTANCE;
                        break;
                    case "2":
                        imageDisplayType = ImageDisplayType.SingleImage.INSTANCE;
                        break;
                    case "3":
                        imageDisplayType = ImageDisplayType.TransparentImage.INSTANCE;
                        break;
                    default:
                        imageDisplayType = ImageDisplayType.Unspecified.INSTANCE;
                }
            } else {
                imageDisplayType = ImageDisplayType.Unspecified.INSTANCE;
            }
        }

        String imgUrl = null;
        String imgPath = null;
        List<String> imgUrls = null;
        {
            // Images are resolved only for Image, Mixed and Video. SplashVideo, OfflineWeb and
            // Text leave imgUrl, imgPath and imgUrls all null.
            if (Intrinsics.areEqual(showType, ShowType.Image.INSTANCE)
                    || Intrinsics.areEqual(showType, ShowType.Mixed.INSTANCE)
                    || Intrinsics.areEqual(showType, ShowType.Video.INSTANCE)) {
                if (Intrinsics.areEqual(imageDisplayType, ImageDisplayType.SingleImage.INSTANCE)) {
                    imgUrl = getCachedImageUrl(adInfo);
                } else if (Intrinsics.areEqual(imageDisplayType, ImageDisplayType.ThreeImage.INSTANCE)) {
                    imgUrls = getCachedImageUrls(adInfo);
                } else if (Intrinsics.areEqual(imageDisplayType, ImageDisplayType.TransparentImage.INSTANCE)) {
                    // imgUrl is taken only when a local file was found, and it uses the same
                    // getter order as getLocalImagePath. So in this branch imgUrl and imgPath are
                    // either both set or both null.
                    imgPath = getLocalImagePath(adInfo);
                    if (imgPath != null) {
                        imgUrl = adInfo.getImgURL();
                        if (imgUrl == null) imgUrl = adInfo.getImgUrl();
                    }
                } else if (Intrinsics.areEqual(imageDisplayType, ImageDisplayType.Unspecified.INSTANCE)) {
                    // With no display type, both the single URL and the list are filled, each null
                    // independently when its images are not cached.
                    imgUrl = getCachedImageUrl(adInfo);
                    imgUrls = getCachedImageUrls(adInfo);
                }
            }
        }

        int reportShowPercent = 0;
        {
            String percent = adInfo.getReportShowPercent();
            Integer value;
            // The percent must parse as a whole integer. For example, "80" gives 80, while "80%",
            // null or "" leave it at 0.
            if (percent != null && (value = StringsKt.toIntOrNull(percent)) != null) {
                reportShowPercent = value;
            }
        }

        AdType adType;
        {
            Integer imgType = adInfo.getImgType();
            // Only an imgType of exactly 1 marks the item as NonAd; null or any other number gives
            // Ad.
            if (imgType != null && imgType == 1) {
                adType = AdType.NonAd.INSTANCE;
            } else {
                adType = AdType.Ad.INSTANCE;
            }
        }

        String openUrl = null;
        {
            openUrl = adInfo.getOpenURL();
            // openURL is preferred over openUrl, the same order as the image URL getters.
            if (openUrl == null) openUrl = adInfo.getOpenUrl();
        }

        OpenType openType;
        {
            String openUrlType = adInfo.getOpenURLType();
            // A null or unrecognised type opens as a URL. Only "gdt_app" and "file" select GDTApk
            // and Download.
            if (openUrlType == null) {
                openType = OpenType.Url.INSTANCE;
            } else {
                switch (openUrlType) {
                    case "web":
                        openType = OpenType.Url.INSTANCE;
                        break;
                    case "gdt_app":
                        openType = OpenType.GDTApk.INSTANCE;
                        break;
                    case "file":
                        openType = OpenType.Download.INSTANCE;
                        break;
                    default:
                        openType = OpenType.Url.INSTANCE;
                        break;
                }
            }
        }

        List<String> dwsUrls;
        {
            SupplierAdvert supplierAdvert = adInfo.getSupplierAdvert();
            List<String> urls = supplierAdvert != null ? supplierAdvert.getDwsUrls() : null;
            if (urls == null) {
                // Missing lists become empty lists, so these three arguments are never null,
                // unlike most supplier-advert fields passed below.
                urls = CollectionsKt.emptyList();
            }
            dwsUrls = urls;
        }

        List<String> dweUrls;
        {
            SupplierAdvert supplierAdvert = adInfo.getSupplierAdvert();
            List<String> urls = supplierAdvert != null ? supplierAdvert.getDweUrls() : null;
            if (urls == null) {
                urls = CollectionsKt.emptyList();
            }
            dweUrls = urls;
        }

        List<String> instUrls;
        {
            SupplierAdvert supplierAdvert = adInfo.getSupplierAdvert();
            List<String> urls = supplierAdvert != null ? supplierAdvert.getInstUrls() : null;
            if (urls == null) {
                urls = CollectionsKt.emptyList();
            }
            instUrls = urls;
        }

        // Arguments are positional, so their order must match the SigmobAdData constructor. The
        // image, show-type and tracking values derived above are passed here, next to fields
        // copied straight from adInfo and sdkResponse.
        return new SigmobAdData(
                id,
                adInfo.getName(),
                adInfo.getTitle(),
                adInfo.getText(),
                imgUrl,
                imgPath,
                adInfo.getImgWidth(),
                adInfo.getImgHeight(),
                imgUrls,
                imageDisplayType,
                reportShowPercent,
                impressionUrls,
                clickUrls,
                CollectionsKt.emptyList(),
                adInfo.getSupplierAdvert() != null ? adInfo.getSupplierAdvert().getMacroOpenTag() : null,
                adInfo.getSupplierAdvert() != null ? adInfo.getSupplierAdvert().getMacroCloseTag() : null,
                adInfo.getUserAgent(),
                adType,
                showType,
                adInfo.getSourceMark(),
                adInfo.getSupplierAdvert() != null ? adInfo.getSupplierAdvert().getAdLogo() : null,
                openUrl,
                splashVideoPath,
                adInfo.getJscript2(),
                adInfo.getVideoURL(),
                adInfo.getH5AfterVideo(),
                adInfo.getSupplierAdvert() != null ? adInfo.getSupplierAdvert().getCloseWait() : null,
                adInfo.getSupplierAdvert() != null ? adInfo.getSupplierAdvert().getSkipWait() : null,
                adInfo.getSupplierAdvert() != null ? adInfo.getSupplierAdvert().getAutoOpen() : null,
                adInfo.getSupplierAdvert() != null ? adInfo.getSupplierAdvert().getActionDesc() : null,
                adInfo.getSupplierAdvert() != null ? adInfo.getSupplierAdvert().getAvatar() : null,
                adInfo.getSupplierAdvert() != null ? adInfo.getSupplierAdvert().getNickname() : null,
                null,
                adInfo.getSupplierAdvert() != null ? adInfo.getSupplierAdvert().getDplinkUrls() : null,
                adInfo.getSupplierAdvert() != null ? adInfo.getSupplierAdvert().getDplinkTryUrls() : null,
                openType,
                adInfo.getSupplierAdvert() != null ? adInfo.getSupplierAdvert().getDeepLink() : null,
                adInfo.getSupplierAdvert() != null ? adInfo.getSupplierAdvert().getExtraTitle() : null,
                adInfo.getSupplierAdvert() != null ? adInfo.getSupplierAdvert().getExtraLogo() : null,
                adInfo.getSupplierAdvert() != null ? adInfo.getSupplierAdvert().getDspId() : null,
                dwsUrls,
                dweUrls,
                instUrls,
                adInfo.getSupplierAdvert() != null ? adInfo.getSupplierAdvert().getPackageName() : null,
                sdkResponse.getSdkExt(),
                sdkResponse.getSdkScreenShot(),
                advertId,
                sdkClickUrls,
                sdkImpressionUrls,
                false);
    }
}
