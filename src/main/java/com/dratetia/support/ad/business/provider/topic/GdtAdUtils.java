package com.dratetia.support.ad.business.provider.topic;

import com.qq.e.ads.nativ.NativeUnifiedADData;

final class GdtAdUtils {
    private GdtAdUtils() {
    }

    /** The name that a GDT native ad goes by beside its icon: its title. */
    static String getDisplayName(NativeUnifiedADData ad) {
        return ad.getTitle();
    }
}
