/*
 * Main-thread callbacks for one ad load, which ends in failure with the requested ids, success
 * with a list, or empty.
 */
package com.dratetia.support.ad.load;

import androidx.annotation.MainThread;

import com.dratetia.support.ad.data.AdData;

import java.util.List;

public interface AdLoadListener {
    @MainThread
    void onLoadFailed(String[] ids, String message, Throwable throwable);

    @MainThread
    void onLoadSuccessful(List<? extends AdData> list);

    @MainThread
    void onLoadEmpty();
}
