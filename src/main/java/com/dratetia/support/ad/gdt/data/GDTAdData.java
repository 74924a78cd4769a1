package com.dratetia.support.ad.gdt.data;

import com.dratetia.support.ad.data.CLAdData;

/** A GDT ad of the ad server's reply: its position id, and the custom data that its reward verification carries. */
public class GDTAdData extends CLAdData {
    private final String posId;
    private final String customData;

    public GDTAdData(CLAdData entry, String adTypeInfo, String posId, String customData) {
        super(entry, adTypeInfo);
        this.posId = posId;
        this.customData = customData;
        this.currentView = "current_gdt_view";
    }

    public String getPosId() {
        return posId;
    }

    public String getPlacementId() {
        return posId;
    }

    public String getCustomData() {
        return customData;
    }
}
