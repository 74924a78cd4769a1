package com.dratetia.support.ad.model;

/** A network's ad in an entry: which network (sdkId), how it is shown (adTypeInfo), and the network's own tracking. */
public class SdkResponse {
    private Integer sdkId;
    private String adTypeInfo;
    private SupplierAdvert supplierAdvert;
    private String sdkExt;
    private String sdkScreenShot;

    public Integer getSdkId() {
        return sdkId;
    }

    public String getAdTypeInfo() {
        return adTypeInfo;
    }

    public SupplierAdvert getSupplierAdvert() {
        return supplierAdvert;
    }

    public String getSdkExt() {
        return sdkExt;
    }

    public String getSdkScreenShot() {
        return sdkScreenShot;
    }
}
