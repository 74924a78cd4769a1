/*
 * Fills a splash slot: it loads an SDK splash ad into an AdContainer, or falls back to the ad's
 * own image when no SDK view comes back. loadAd starts the request with the fixed width and height
 * and a PangolinSplashLoadCallback. That callback either renders the SDK view or calls
 * showFallbackView. The fallback first passes the failure to an onLoadFailed hook if one is set;
 * only when no hook is set does it draw the image with Glide or report the failure to the
 * container.
 */
package com.dratetia.support.ad.pangolin.banner.express;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.event.AdEventLogger;
import com.dratetia.support.ad.load.AdLoadListener;
import com.dratetia.support.ad.pangolin.R;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.pangolin.data.PangolinAdLoader;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.dratetia.support.ad.view.AdContainer;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.AdProvider.BaseProvider;
import com.dratetia.support.ad.view.AdStateListener;
import com.dratetia.support.clutils.utils.AppStateUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SplashProvider extends BaseProvider {
    
    /**
     * The most recent PangolinAdData given to loadAd, replaced on each load.
     */
    private PangolinAdData splashAd;
    
    /**
     * Read and written only through the static isShown and setShown accessors.
     */
    private boolean shown;
    private final int width;
    private final int height;
    private final int layoutId;

    /**
     * width and height are passed unchanged to every splash load request.
     */
    public SplashProvider(int width, int height) {
        this.width = width;
        this.height = height;

        this.layoutId = R.layout.clad_pangolin_splash_provider;
    }

    public static final void setShown(SplashProvider provider, boolean shown) {
        provider.shown = shown;
    }

    public static final boolean isShown(SplashProvider provider) {
        return provider.shown;
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }

    @Override
    public boolean isSupported(AdData data) {
        return data instanceof PangolinAdData;
    }

    @Override
    public void showAd(AdContainer container, AdData data) {
    }

    @Override
    public void loadAd(AdContainer container, AdData data) {
        if (data instanceof PangolinAdData) {
            this.splashAd = (PangolinAdData) data;
            AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash", "头条需要请求_" + data.getId());
            AdEventReporter.instance.reportPrepareRequest(data);
            // PangolinSplashLoadCallback receives the result and either renders the SDK view or
            // comes back to showFallbackView.
            PangolinAdLoader.INSTANCE.loadSplashAd(container.getContext(), this.splashAd, this.width, this.height, new PangolinSplashLoadCallback(this, data, container));
        } else {
            // Data that is not a PangolinAdData skips the request and goes straight to the
            // fallback.
            showFallbackView(container, data);
        }
    }

    @Override
    public void releaseAd(AdContainer container, AdData data) {
    }

    // Shows the ad's own image when no SDK splash view is available
    final void showFallbackView(AdContainer container, AdData data) {
        Context context = container.getContext();
        // A destroyed activity returns early, so nothing is logged or reported as failed.
        if (AppStateUtils.isActivityDestroyed(context)) {
            return;
        }
        
        AdEventLogger.logEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash", "头条开屏view创建失败_" + data.getId());
        AdEventReporter.instance.reportReturnResult(data, false);
        // A set hook takes over entirely: the container is not cleared and no image is drawn.
        Function0<Unit> onLoadFailed = this.getOnLoadFailed();
        if (onLoadFailed != null) {
            onLoadFailed.invoke();

        } else {
            // The context is read and checked again, and a null context also stops here.
            Context requireContext = container.getContext();
            if (requireContext == null) {
                return;
            }
            if (AppStateUtils.isActivityDestroyed(requireContext)) {
                return;
            }
            container.removeAllViews();

            CharSequence imageUrl = data.getImageUrl();
            // A null or empty image URL draws nothing and reports the failure only when the
            // container is an AdLoadListener.
            if (!(imageUrl == null || imageUrl.length() == 0)) {
                // The exposure flag is cleared before the new image is bound.
                setExposureHandled(false);

                // Inflating with the container as parent attaches the layout and returns the
                // container, so the lookups below search inside it.
                View root = LayoutInflater.from(container.getContext()).inflate(R.layout.clad_pangolin_splash_image, container);
                AdImageWrapperView wrapperView = root.findViewById(R.id.clad_splash_image_wrapper);
                ImageView imageView = root.findViewById(R.id.clad_splash_image);
                wrapperView.bindAd(AdImageWrapperView.COUNT_CLICK, data);
                DrawableTypeRequest request = Glide.with(root.getContext()).load(data.getImageUrl());
                // The image loads at high priority, skips the memory cache, keeps the source on
                // disk and shows a tenth-size thumbnail first.
                request.priority(Priority.HIGH);
                request.skipMemoryCache(true);
                request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                request.thumbnail(0.1f);
                request.into(imageView);
                // Exposure is reported as soon as the image request starts, not when the image
                // finishes loading.
                data.onExpose(container);
                AdStateListener stateListener = container.getStateListener();
                if (stateListener != null) {
                    stateListener.onShown(data);
                }
            } else {
                if (container instanceof AdLoadListener) {
                    ((AdLoadListener) container).onLoadFailed(new String[]{data.getId()}, null, null);
                }
            }
        }
    }
}
