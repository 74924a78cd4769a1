/*
 * Loads and shows video ads for one activity, tracking whether an ad is ready and whether a show
 * was asked for before it was. preloadAd or loadAd starts loading and clears any pending show.
 * displayAd either shows at once or sets pendingShow so that the load callback shows the ad. The
 * video manager is created lazily on first use and tied to the given activity.
 */
package com.wellenex.skin.util;

import android.app.Activity;

import com.dratetia.support.ad.business.listener.VideoAdListener;
import com.dratetia.support.ad.business.wrapper.AdVideoManager;
import com.dratetia.support.ad.data.AdData;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class AdController {
  private boolean loaded;
  private boolean pendingShow;
  /**
   * LazyThreadSafetyMode.NONE does no locking, so the manager should first be reached from one
   * thread at a time. The lambda reads the activity field only when first invoked, after the
   * constructor has set it.
   */
  private final Lazy wrapperLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<AdVideoManager>() {
    @Override
    public final AdVideoManager invoke() {
      return new AdVideoManager(activity);
    }
  });
  private final Activity activity;

  public final boolean isPendingShow() {
    return this.pendingShow;
  }

  // 广告板块
  public final void preloadAd(String placementId, Function0<Unit> onShow) {
    this.pendingShow = false;
    // A null or blank placement id makes the call do nothing beyond clearing pendingShow.
    boolean blank = placementId == null || StringsKt.isBlank(placementId);

    if (!blank) {
      this.getWrapper().loadAd(placementId, new VideoAdListener() {
        public void onLoaded(AdData ad) {
          AdController.this.setLoaded(true);
          // Completes a displayAd call that was made before loading finished.
          if (AdController.this.isPendingShow()) {
            getWrapper().showAd(placementId);
          }

        }

        public void onVideoBarClick() {

        }

        public void onError(String error) {
          AdController.this.onResult(false);
        }

        // Completion, skip, close and success all clear loaded, so a later displayAd waits for a
        // new load.
        public void onComplete() {
          AdController.this.setLoaded(false);
        }

        public void onSkippedVideo() {
          AdController.this.setLoaded(false);
        }

        public void onShow() {
          // The callback given to this call runs on show.
          if (onShow != null) {
            onShow.invoke();
          }

        }

        public void onClose(AdData ad) {
          AdController.this.setLoaded(false);
        }

        public void onSuccess() {
          AdController.this.onResult(true);
          AdController.this.setLoaded(false);
        }
      });
    }
  }

  /**
   * Same as preloadAd but forwards every event to the caller's listener.
   */
  public final void loadAd(String placementId, VideoAdListener listener) {
    this.pendingShow = false;
    boolean blank = placementId == null || StringsKt.isBlank(placementId);

    if (!blank) {
      // Each event first updates this controller's state, then goes to the caller's listener,
      // which must be non-null whenever the id is not blank.
      this.getWrapper().loadAd(placementId, new VideoAdListener() {
        public void onLoaded(AdData ad) {
          AdController.this.setLoaded(true);
          if (AdController.this.isPendingShow()) {
            getWrapper().showAd(placementId);
          }
          listener.onLoaded(ad);
        }

        public void onVideoBarClick() {
          listener.onVideoBarClick();
        }

        public void onError(String error) {
          AdController.this.onResult(false);
          listener.onError(null);
        }

        public void onComplete() {
          AdController.this.setLoaded(false);
          listener.onComplete();
        }

        public void onSkippedVideo() {
          AdController.this.setLoaded(false);
          listener.onSkippedVideo();
        }

        public void onShow() {
          listener.onShow();
        }

        public void onClose(AdData ad) {
          AdController.this.setLoaded(false);
          listener.onClose(ad);
        }

        public void onSuccess() {
          AdController.this.onResult(true);
          AdController.this.setLoaded(false);
          listener.onSuccess();
        }
      });
    }
  }

  public final void onResult(boolean success) {

  }

  public final void displayAd(String placementId) {
    boolean blank = placementId == null || StringsKt.isBlank(placementId);

    if (!blank) {
      // Show now if already loaded, otherwise show as soon as loading finishes.
      boolean isLoaded = this.loaded;
      // Before onLoaded, loaded is false, so pendingShow becomes true and nothing is shown yet.
      // After onLoaded and before a close, loaded is true and the ad shows at once.
      this.pendingShow = !isLoaded;

      if (isLoaded) {
        this.getWrapper().showAd(placementId);
      }

    }
  }

  private final AdVideoManager getWrapper() {
    return (AdVideoManager) wrapperLazy.getValue();
  }

  public final void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  public AdController(Activity activity) {
    this.activity = activity;
  }
}
