/*
 * Stand-in for GDT's ad SDK (com.qq.e), which no registry serves: the view that holds a native ad's views, for its exposure.
 */
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
