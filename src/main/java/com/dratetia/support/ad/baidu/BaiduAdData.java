package com.dratetia.support.ad.baidu;

import com.dratetia.support.ad.data.CLAdData;

/** A Baidu ad of the ad server's reply: its placement id. */
public class BaiduAdData extends CLAdData {
    private final String placementId;

    public BaiduAdData(CLAdData entry, String adTypeInfo, String placementId) {
        super(entry, adTypeInfo);
        this.placementId = placementId;
        this.currentView = "current_baidu_view";
    }

    public String getPlacementId() {
        return placementId;
    }
}
