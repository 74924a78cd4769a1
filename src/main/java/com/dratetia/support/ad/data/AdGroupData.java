package com.dratetia.support.ad.data;

import java.util.ArrayList;
import java.util.List;

/** The ads of one zone that the ad server gave several of, in its order. */
public class AdGroupData extends AdData {
    private final List<AdData> adList = new ArrayList<>();

    public AdGroupData(List<?> ads) {
        for (Object ad : ads) {
            adList.add((AdData) ad);
        }
    }

    public List<AdData> getAdList() {
        return adList;
    }
}
