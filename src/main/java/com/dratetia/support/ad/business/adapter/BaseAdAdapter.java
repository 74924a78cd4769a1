package com.dratetia.support.ad.business.adapter;

import android.content.Context;
import android.view.View;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdContainer;

/** A container that makes the view of an ad (getView) and shows it in itself; the ad's reports are made on it. */
public abstract class BaseAdAdapter extends AdContainer {
    public BaseAdAdapter(Context context) {
        super(context, null, 0);
    }

    public abstract View getView(AdData ad);

    public AdContainer getAdContainer() {
        return this;
    }
}
