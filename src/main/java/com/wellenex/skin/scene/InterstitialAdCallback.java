/*
 * Reacts to interstitial ad events: it shows the ad as soon as it renders, and after show or close
 * it finishes the host activity after a short delay. A show is recorded with its time when the ad
 * type is enabled, and the close time is stored just before finishing.
 */
package com.wellenex.skin.scene;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.dratetia.support.ad.business.callback.AdCallback;
import com.dratetia.support.ad.business.wrapper.InterstitialAdWrapper;
import com.wellenex.skin.config.AdConfig;
import com.wellenex.skin.config.record.AdType;
import com.wellenex.skin.config.record.RecordKey;
import com.wellenex.skin.config.record.ShowRecorder;
import com.wellenex.skin.config.record.TimeStore;
import com.wellenex.skin.util.AdTracker;

public final class InterstitialAdCallback implements AdCallback {
  final InterstitialAdWrapper wrapper;
  final InterstitalAdFragment fragment;
  final RelativeLayout layout;

  public void onLoaded() {

  }

  public void onError() {
  }

  public void onRenderSuccess() {
    // Display is triggered by a successful render, not by onLoaded.
    this.wrapper.show();
  }

  public void onShow() {
    AdType.Interstitial type = AdType.Interstitial.INSTANCE;
    // Only an interstitial that may be shown is recorded and closes the page after a short delay.
    if (AdConfig.INSTANCE.isEnabled(type)) {
      AdTracker.INSTANCE.onInterstitialShown();
      ShowRecorder.INSTANCE.recordShow(type, System.currentTimeMillis());
      Runnable finishTask = new Runnable() {
        public final void run() {
          Activity activity = fragment.getActivity();
          if (activity != null) {
            activity.finish();
          }

        }
      };
      // Posting on the layout runs the task on the UI thread one second later. The activity is
      // looked up only when the task runs, since the fragment may be detached by then.
      layout.postDelayed(finishTask, 1000L);
    }
  }

  public void onClick() {
  }

  public void onClose() {
    // Uses the fragment's main-looper handler with an 800 ms delay. The close time is written even
    // if the activity is already gone.
    fragment.getHandler().postDelayed(new Runnable() {
      public final void run() {
        TimeStore.INSTANCE.putTime(RecordKey.InterstitialClose.INSTANCE, System.currentTimeMillis());
        Activity activity = fragment.getActivity();
        if (activity != null) {
          activity.finish();
        }

      }
    }, 800L);
  }

  InterstitialAdCallback(InterstitialAdWrapper wrapper, InterstitalAdFragment fragment, RelativeLayout layout) {
    this.wrapper = wrapper;
    this.fragment = fragment;
    this.layout = layout;
  }
}
