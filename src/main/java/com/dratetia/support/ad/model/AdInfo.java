/*
 * A read-only holder with no setters, so its fields are filled when the reply is parsed.
 * DefaultAdResolver reads them through the getters to build a CLAdData, or a network's ad when
 * sdkResponse is present.
 */
package com.dratetia.support.ad.model;

/** One entry of the ad server's reply for a zone: an own ad, or a network's ad in its sdkResponse. */
public class AdInfo {
    private String key;
    private String name;
    private String title;
    private String text;
    /**
     * Preferred over imgUrl; the resolver uses imgUrl only when this is null.
     */
    private String imgURL;
    private String imgUrl;
    private Integer imgWidth;
    private Integer imgHeight;
    /**
     * Any non-blank value makes the ad a video, ahead of what type says.
     */
    private String videoURL;
    /**
     * "textlink" gives a text ad and "img" an image ad; any other value, null included, gives a
     * mixed ad.
     */
    private String type;
    /**
     * Used only when supplierAdvert or its showUrls is null; an empty showUrls list doesn't fall
     * back to it.
     */
    private String showURL;
    private String reportShowPercent;
    /**
     * 1 marks the app's own content (NonAd); any other value, null too, marks an ad.
     */
    private Integer imgType;
    private String openURL;
    private String openUrl;
    private String openURLType;
    private String userAgent;
    private String sourceMark;
    private String jscript2;
    private String h5AfterVideo;
    private SupplierAdvert supplierAdvert;
    private SdkResponse sdkResponse;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Integer getImgWidth() {
        return imgWidth;
    }

    public Integer getImgHeight() {
        return imgHeight;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public String getType() {
        return type;
    }

    public String getShowURL() {
        return showURL;
    }

    public String getReportShowPercent() {
        return reportShowPercent;
    }

    public Integer getImgType() {
        return imgType;
    }

    public String getOpenURL() {
        return openURL;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getOpenURLType() {
        return openURLType;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getSourceMark() {
        return sourceMark;
    }

    public String getJscript2() {
        return jscript2;
    }

    public String getH5AfterVideo() {
        return h5AfterVideo;
    }

    public SupplierAdvert getSupplierAdvert() {
        return supplierAdvert;
    }

    public SdkResponse getSdkResponse() {
        return sdkResponse;
    }
}
