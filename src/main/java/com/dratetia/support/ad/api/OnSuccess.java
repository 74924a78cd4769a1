package com.dratetia.support.ad.api;

import com.dratetia.support.ad.model.AdFetchResponse;

/** Hands a successful reply's data to the task's callback, if it still has one. */
final class OnSuccess implements Runnable {
    private final AdFetchResponse response;
    private final AdFetchTask task;

    OnSuccess(AdFetchResponse response, AdFetchTask task) {
        this.response = response;
        this.task = task;
    }

    @Override
    public void run() {
        AdFetchCallback callback = AdFetchTask.getCallback(task);
        if (callback != null) {
            callback.onSuccess(response.getData());
        }
    }
}
