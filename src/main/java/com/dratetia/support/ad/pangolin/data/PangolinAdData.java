package com.dratetia.support.ad.pangolin.data;

import com.dratetia.support.ad.data.CLAdData;

/** A Pangolin ad of the ad server's reply: its code id, and the media extra that its reward verification carries. */
public class PangolinAdData extends CLAdData {
    private final String codeId;
    private final String mediaExtra;

    public PangolinAdData(CLAdData entry, String adTypeInfo, String codeId, String mediaExtra) {
        super(entry, adTypeInfo);
        this.codeId = codeId;
        this.mediaExtra = mediaExtra;
        this.currentView = "current_pangolin_view";
    }

    public String getCodeId() {
        return codeId;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }
}
