package com.dratetia.support.ad.gdt.data;

import com.dratetia.support.ad.data.CLAdData;

/**
 * A GDT ad of the ad server's reply: its position id, the custom data that its reward verification carries, and the
 * advertiser's icon, name and button text that its own rendering shows.
 */
public class GDTAdData extends CLAdData {
    private final String posId;
    private final String customData;
    private final String iconUrl;
    private final String advertiserName;
    private final String buttonText;

    public GDTAdData(CLAdData entry, String adTypeInfo, String posId, String customData, String iconUrl,
                     String advertiserName, String buttonText) {
        super(entry, adTypeInfo);
        this.posId = posId;
        this.customData = customData;
        this.iconUrl = iconUrl;
        this.advertiserName = advertiserName;
        this.buttonText = buttonText;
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

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getButtonText() {
        return buttonText;
    }
}
