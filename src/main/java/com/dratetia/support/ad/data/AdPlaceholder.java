package com.dratetia.support.ad.data;

/** An entry of the ad server's reply that no resolver makes an ad of: it holds a zone's place and shows nothing. */
public class AdPlaceholder extends AdData {
    public AdPlaceholder(String id) {
        setId(id);
    }
}
