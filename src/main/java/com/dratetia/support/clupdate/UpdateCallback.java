package com.dratetia.support.clupdate;

/** Hears of an update that the update server offers, on the main thread. */
public interface UpdateCallback {
    void onUpdateReturned(UpdateResponse updateResponse);
}
