package com.dratetia.support.ad.data;

import android.view.View;

import com.dratetia.support.ad.ReportUrlCache;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * An ad that the ad server returned. Its own ads are this class; a network's ad is a subclass, which names its
 * network in currentView.
 */
public class CLAdData extends AdData {
    protected String currentView = "current_default_view";
    protected String packageName;
    protected List<String> installUrls;
    protected String adTypeInfo;
    /** What the ad server asks of a network's ad's screenshots (its sdkScreenShot): the exposure screenshot's quality. */
    String screenShot;

    public CLAdData(String id, String name, String content, String imageUrl, Integer width, Integer height,
                    String videoUrl, ShowType showType, AdType type, String source, List<String> impressionUrls,
                    List<String> clickUrls, String macroOpenTag, String macroCloseTag, String packageName,
                    List<String> installUrls) {
        setId(id);
        this.name = name;
        this.content = content;
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
        this.videoUrl = videoUrl;
        this.showType = showType;
        this.type = type;
        this.source = source;
        this.impressionUrls = impressionUrls;
        this.clickUrls = clickUrls;
        this.macroOpenTag = macroOpenTag;
        this.macroCloseTag = macroCloseTag;
        this.packageName = packageName;
        this.installUrls = installUrls;
    }

    /** A network's ad: the ad server's entry made into this network's data, with its type info ("<id>|<kind>"). */
    protected CLAdData(CLAdData entry, String adTypeInfo) {
        this(entry.getId(), entry.name, entry.content, entry.imageUrl, entry.width, entry.height, entry.videoUrl,
                entry.showType, entry.type, entry.source, entry.impressionUrls, entry.clickUrls, entry.macroOpenTag,
                entry.macroCloseTag, entry.packageName, entry.installUrls);
        this.adTypeInfo = adTypeInfo;
        this.screenShot = entry.screenShot;
    }

    /** How a network's ad is shown: "<id>|<kind>", kind 1 full screen (2 GDT's express reward), else a reward video. */
    public String getAdTypeInfo() {
        return adTypeInfo;
    }

    /** A click on a download ad also leaves its install URLs, to be pinged once its package is installed. */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (packageName != null && !packageName.trim().isEmpty() && installUrls != null && !installUrls.isEmpty()) {
            ReportUrlCache.getInstance().getReportUrls().put(packageName, new ReportUrlCache.Entry(packageName, installUrls));
        }
    }

    /** Which view shows the ad: current_default_view for an own ad, else its network's. */
    public String getCurrentView() {
        return currentView;
    }

    /** Goes with the log of a click's screenshot: the ad server's screenshot request, as it gave it. */
    public String getClickCaptureParam() {
        return screenShot;
    }

    /** The quality (1 to 100) of the screenshot taken when the ad is exposed; null takes none. */
    public Integer getExposureCaptureParam() {
        return screenShot == null ? null : StringsKt.toIntOrNull(screenShot);
    }
}
