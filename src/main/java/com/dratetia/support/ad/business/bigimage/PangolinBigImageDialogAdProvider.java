/*
 * Builds the big-image dialog ad view for Pangolin ad data. createAdView inflates the dialog
 * layout, sizes the image wrapper from maxWidth and the ad's own size ratio, binds the ad to that
 * wrapper, loads the image and sets the title. getExpressWidth reports the same maxWidth in dp. An
 * ad with a missing or blank image URL hides the container and gets an empty view. The no-argument
 * constructor needs AdManager's config to already hold a context.
 */
package com.dratetia.support.ad.business.bigimage;

import kotlin.text.StringsKt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.pangolin.banner.express.PangolinExpressAdView;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.view.AdContainer;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.clutils.utils.AndroidUtils;
import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * 大图对话框广告
 */
public final class PangolinBigImageDialogAdProvider extends PangolinExpressAdView {
    /**
     * 对话框最大宽度
     */
    private final int maxWidth;

    public PangolinBigImageDialogAdProvider(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    public float getExpressWidth(Context context) {
        // maxWidth is kept in pixels and converted to dp here, so the express width matches the
        // dialog width used in createAdView.
        return DensityUtils.px2dp(maxWidth);
    }

    @Override
    public View createAdView(AdContainer container, ViewGroup parent, PangolinAdData data) {
        String imageUrl = data.getImageUrl();
        if (imageUrl == null || StringsKt.isBlank(imageUrl)) {
            container.setVisibility(View.GONE);
            // A bare View is returned in place of the dialog layout, so nothing is bound or loaded
            // for this ad.
            return new View(container.getContext());
        }

        // attachToRoot is false, so the inflated view is handed back for the caller to add rather
        // than placed into parent here.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.provider_dialog_big_image_ad, parent, false);

        AdImageWrapperView imageWrapper = view.findViewById(R.id.ivContent);

        // 宽高固定处理
        {
            // The image area is the dialog width less 32 dp; if 32 dp comes to 96 px, a maxWidth
            // of 864 gives 768.
            int maxWidth = this.maxWidth - DensityUtils.dip2px(32.0F);
            // Without a usable ratio the height is half the width, 384 for 768.
            int maxHeight = maxWidth * 320 / 640;
            // Both sizes must be non-null, and the width not zero.
            if (data.getWidth() != null && data.getWidth() != 0 && data.getHeight() != null) {
                // Integer math truncates: 768 wide with a 1000x500 image gives 768*500/1000 = 384.
                maxHeight = maxWidth * data.getHeight() / data.getWidth();
            }

            ViewGroup.LayoutParams params = imageWrapper.getLayoutParams();
            params.width = maxWidth;
            params.height = maxHeight;
            imageWrapper.setLayoutParams(params);

            imageWrapper.bindAd(AdImageWrapperView.COUNT_CLICK, data);
        }

        ImageView image = view.findViewById(R.id.image);
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.url(imageUrl);
        builder.into(image);
        ImageLoader.load(image.getContext(), builder.build());

        TextView titleTextView = view.findViewById(R.id.tvAtlasTitle);
        titleTextView.setText(data.getName());

        return view;
    }

    public PangolinBigImageDialogAdProvider() {
        // 默认宽度为屏幕宽度的 80%
        this((int) (AndroidUtils.getScreenWidth(AdManager.getConfig().getContext()) * 0.8F));
    }
}
