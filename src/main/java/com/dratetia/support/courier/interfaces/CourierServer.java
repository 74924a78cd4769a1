package com.dratetia.support.courier.interfaces;

import android.content.Context;
import android.net.Uri;

/** A module's entry, which Courier starts with the host app. */
public interface CourierServer {
    void onApplication(String application);

    void onAppStart();

    void onAppExit();

    /** True when the module took the URI. */
    boolean handleScheme(Context context, Uri uri);
}
