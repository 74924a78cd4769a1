package com.dratetia.support.ad.view;

import android.view.View;

import com.dratetia.support.ad.data.AdData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * What draws an ad in an AdContainerView. A Provider draws the ads it can handle into the container, where its layout
 * was inflated; a BaseAdView gets its layout as a view of its own, binds the ad into it (a network's ad loads there),
 * and reports when the view is ready to show, or that it ended without one.
 */
public final class AdProvider {
    private AdProvider() {
    }

    public abstract static class Provider {
        /** The ad's network, 0 for own ads; networks 1 and 5 have a dislike menu instead of the close button. */
        protected int providerId;
        /** The form of the ad shown, as its network tells it. */
        protected int adType;
        /** Called once the ad is ready to show. */
        protected Function0<Unit> onReady;
        /** Called with the reason (position and text) when the user dislikes the ad in the network's own menu. */
        protected Function2<Integer, String, Unit> dislikeListener;

        /** The layout that the ad is drawn in; 0 for none. */
        public abstract int getLayoutId();

        public abstract boolean canHandle(AdData data);

        /** Draws the ad into the container, where the layout was inflated. */
        public void render(AdContainer container, AdData data) {
        }

        public int getProviderId() {
            return providerId;
        }

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public void setOnReady(Function0<Unit> onReady) {
            this.onReady = onReady;
        }

        public void setDislikeListener(Function2<Integer, String, Unit> dislikeListener) {
            this.dislikeListener = dislikeListener;
        }

        public void destroy() {
        }

        public void resume() {
        }

        public void start() {
        }

        public void pause() {
        }

        public void stop() {
        }

        public void detach() {
        }

        public void attach() {
        }
    }

    public abstract static class BaseAdView extends Provider {
        /** Called when the provider is done with its ad, shown or not (a group shows its next ad then). */
        protected Function0<Unit> endCallback;

        /** Binds the ad into the view inflated from the layout; onReady is to be called when the view can be shown. */
        public abstract void bindView(AdContainer container, View view, AdData data);

        public void setEndCallback(Function0<Unit> endCallback) {
            this.endCallback = endCallback;
        }
    }

    /**
     * A provider that draws its ad straight into the container, where its layout was inflated (a splash): render
     * loads the ad, which the network's SDK draws (and counts) when it has one, else the provider draws the ad's own
     * image. The container shown again (attach) shows the ad again; destroy releases it.
     */
    public abstract static class BaseProvider extends Provider {
        private Function0<Unit> onLoadFailed;
        private boolean exposureHandled = true;
        private AdContainer container;
        private AdData data;

        public abstract boolean isSupported(AdData data);

        public abstract void loadAd(AdContainer container, AdData data);

        public abstract void showAd(AdContainer container, AdData data);

        public abstract void releaseAd(AdContainer container, AdData data);

        @Override
        public boolean canHandle(AdData data) {
            return isSupported(data);
        }

        @Override
        public void render(AdContainer container, AdData data) {
            this.container = container;
            this.data = data;
            exposureHandled = true;
            loadAd(container, data);
        }

        @Override
        public void attach() {
            if (data != null) {
                showAd(container, data);
            }
        }

        @Override
        public void destroy() {
            if (data != null) {
                releaseAd(container, data);
                data = null;
            }
        }

        /** Called instead of drawing the ad's own image when the network has no ad; null to draw the image. */
        public Function0<Unit> getOnLoadFailed() {
            return onLoadFailed;
        }

        public void setOnLoadFailed(Function0<Unit> onLoadFailed) {
            this.onLoadFailed = onLoadFailed;
        }

        /** False once the provider draws the ad's own image: the network's SDK does not have the ad. */
        public void setExposureHandled(boolean exposureHandled) {
            this.exposureHandled = exposureHandled;
        }

        /** Whether the network's SDK counts the ad's exposure itself (it has the ad), so a show counts nothing more. */
        public boolean isExposureHandled() {
            return exposureHandled;
        }
    }
}
