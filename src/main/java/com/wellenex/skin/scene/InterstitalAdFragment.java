/*
 * Loads an interstitial ad once the fragment's view exists, then reports the scene as shown.
 * setupAd binds an ad wrapper to the host activity and passes it an InterstitialAdCallback, which
 * later shows the ad and finishes the activity. The main-thread handler is shared with that
 * callback for its delayed close.
 */
package com.wellenex.skin.scene;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.support.ad.business.wrapper.InterstitialAdWrapper;
import com.wellenex.skin.AppEnvironment;
import com.wellenex.skin.R;
import com.wellenex.skin.util.SceneTracker;

public final class InterstitalAdFragment extends BaseFragment {
  private final void setupAd(View view) {
    RelativeLayout topLayout = view.findViewById(R.id.rl_top);
    FragmentActivity activity = this.getActivity();
    // Without an attached activity no ad is requested. A missing placement set passes a null
    // placement id to loadAds.
    if (activity != null) {
      InterstitialAdWrapper ad = new InterstitialAdWrapper(activity);
      AppEnvironment.AdPlacements placements = AppEnvironment.INSTANCE.getAdPlacements();
      ad.loadAds(placements != null ? placements.getInterstitialId() : null, new InterstitialAdCallback(ad, this, topLayout));
    }

  }

  private Handler handler = new Handler(Looper.getMainLooper());

  public final Handler getHandler() {
    return this.handler;
  }

  public final void setHandler(Handler handler) {
    this.handler = handler;
  }

  public InterstitalAdFragment() {
    super(R.layout.fragment_interstital);
  }

  @Override
  @RequiresApi(29)
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.setupAd(view);
    SceneTracker.INSTANCE.onSceneShown();
  }
}
