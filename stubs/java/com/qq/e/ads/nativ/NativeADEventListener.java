/*
 * Stand-in for GDT's ad SDK (com.qq.e), which no registry serves: what happens to a native ad in the app's view.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
