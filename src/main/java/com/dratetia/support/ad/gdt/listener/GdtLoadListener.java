package com.dratetia.support.ad.gdt.listener;

import com.dratetia.support.ad.gdt.data.GDTAdData;

import java.util.List;

/** The ads of a batch that loaded, once every request of the batch has answered. */
public interface GdtLoadListener {
    void onAdsLoaded(List<GDTAdData> ads);
}
