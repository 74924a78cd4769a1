package com.dratetia.support.ad.ks.data;

import com.dratetia.support.ad.data.CLAdData;

/** A Kuaishou ad of the ad server's reply: its position id, and the extra data that its reward callback carries. */
public class KsAdData extends CLAdData {
    private final String posId;
    private final String extraData;

    public KsAdData(CLAdData entry, String adTypeInfo, String posId, String extraData) {
        super(entry, adTypeInfo);
        this.posId = posId;
        this.extraData = extraData;
        this.currentView = "current_ks_view";
    }

    public String getPosId() {
        return posId;
    }

    public String getAdPositionId() {
        return posId;
    }

    public String getExtraData() {
        return extraData;
    }
}
