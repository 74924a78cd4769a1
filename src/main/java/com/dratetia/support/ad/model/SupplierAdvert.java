/*
 * Read-only and filled when the reply is parsed. It appears both on the entry and inside its
 * sdkResponse, and DefaultAdResolver reads each copy for different fields.
 */
package com.dratetia.support.ad.model;

import java.util.List;

/** The advertiser's part of an entry: its images, tracking URLs and what a click opens. */
public class SupplierAdvert {
    /**
     * Read only from the sdkResponse's copy, as a network ad's code id; a null or blank value
     * makes the resolver return no ad.
     */
    private String advertId;
    private List<String> imgUrls;
    /**
     * Pinged on exposure; when null the entry's showURL stands in, but an empty list pings
     * nothing.
     */
    private List<String> showUrls;
    /**
     * Pinged on click after the touch macros are filled; null becomes an empty list.
     */
    private List<String> clickUrls;
    private String displayType;
    private List<String> dwsUrls;
    private List<String> dweUrls;
    /**
     * With packageName, a click keeps these to be pinged once the package installs, and only when
     * both are non-empty.
     */
    private List<String> instUrls;
    /**
     * With macroCloseTag, it marks the WIDTH and HEIGHT macros that a touch fills in the click
     * URLs.
     */
    private String macroOpenTag;
    private String macroCloseTag;
    private String adLogo;
    private String closeWait;
    private String skipWait;
    private String autoOpen;
    /**
     * Along with avatar and nickname, and taken from the entry's own copy, it becomes a GDT ad's
     * button text; avatar becomes the icon URL and nickname the advertiser name.
     */
    private String actionDesc;
    private String avatar;
    private String nickname;
    private List<String> dplinkUrls;
    private List<String> dplinkTryUrls;
    private String deepLink;
    private String extraTitle;
    private String extraLogo;
    private String dspId;
    private String packageName;

    public String getAdvertId() {
        return advertId;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public List<String> getShowUrls() {
        return showUrls;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public String getDisplayType() {
        return displayType;
    }

    public List<String> getDwsUrls() {
        return dwsUrls;
    }

    public List<String> getDweUrls() {
        return dweUrls;
    }

    public List<String> getInstUrls() {
        return instUrls;
    }

    public String getMacroOpenTag() {
        return macroOpenTag;
    }

    public String getMacroCloseTag() {
        return macroCloseTag;
    }

    public String getAdLogo() {
        return adLogo;
    }

    public String getCloseWait() {
        return closeWait;
    }

    public String getSkipWait() {
        return skipWait;
    }

    public String getAutoOpen() {
        return autoOpen;
    }

    public String getActionDesc() {
        return actionDesc;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public List<String> getDplinkUrls() {
        return dplinkUrls;
    }

    public List<String> getDplinkTryUrls() {
        return dplinkTryUrls;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getExtraTitle() {
        return extraTitle;
    }

    public String getExtraLogo() {
        return extraLogo;
    }

    public String getDspId() {
        return dspId;
    }

    public String getPackageName() {
        return packageName;
    }
}
