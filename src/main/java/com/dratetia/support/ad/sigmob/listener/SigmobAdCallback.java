package com.dratetia.support.ad.sigmob.listener;

import com.sigmob.windad.WindAdError;

/** A Sigmob reward video: its load, then what happens while it plays; onSuccess is the reward. */
public interface SigmobAdCallback {
    void onPreloadSuccess();

    void onLoadSuccess();

    void onLoadError(String placementId);

    void onAdShow();

    void onClick(String placementId);

    void onComplete();

    void onPlayError(WindAdError error, String placementId);

    void onSuccess();

    void onClose();
}
