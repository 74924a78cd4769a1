package com.dratetia.support.ad.data;

import com.dratetia.support.ad.model.AdInfo;

/** Makes an ad of one entry of the ad server's reply for a zone, or null when the entry isn't its kind. */
public interface AdResolver {
    AdData createAdData(String id, AdInfo adInfo);
}
