package com.dratetia.support.ad.api;

/** The outcome of an AdFetchTask, on the main thread. */
public interface AdFetchCallback {
    /** The reply's ret was 0: its data. */
    void onSuccess(Object data);

    void onFailed();
}
