/*
 * Stand-in for GDT's ad SDK (com.qq.e), which no registry serves: loads the native ads of a position id: the one that its data file (gdt_native.json) gives for the id, on
 * the main thread as a network answer would arrive; onNoAD with code 5004 for an id that it has none for.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

import org.json.JSONObject;

import standin.sdk.AdNetworks;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadData(int count) {
        JSONObject ad = AdNetworks.nativeAd("gdt", posId);
        AdNetworks.answer(() -> {
            if (ad == null) {
                listener.onNoAD(new AdError(5004, "no ad for " + posId));
            } else {
                listener.onADLoaded(Collections.singletonList(new NativeUnifiedADData(posId, ad)));
            }
        });
    }
}
