package com.dratetia.support.ad.model;

/** The reply of a one-shot ad URL: ret 0 for success, with its data. */
public class AdFetchResponse {
    private int ret;
    private Object data;

    public int getRet() {
        return ret;
    }

    public Object getData() {
        return data;
    }
}
