package com.dratetia.support.ad.business.bigimage;

import kotlin.text.StringsKt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.CLAdData;
import com.dratetia.support.ad.view.AdContainer;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.AdProvider;
import com.dratetia.support.clutils.utils.AndroidUtils;
import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * 大图对话框广告
 */
public final class BigImageDialogAdProvider extends AdProvider.Provider {
    /**
     * Built from the fixed big-image dialog layout; render looks up ivContent, image and
     * tvAtlasTitle in it.
     */
    private final int layoutId;

    /**
     * 对话框最大宽度
     */
    private final int maxWidth;

    /**
     * maxWidth is in pixels and is the whole dialog width; the image area is derived from it in
     * render.
     */
    public BigImageDialogAdProvider(int maxWidth) {
        this.maxWidth = maxWidth;
        this.layoutId = R.layout.provider_dialog_big_image_ad;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Only CLAdData is rendered here, so other ad sources fall through to other providers.
     */
    @Override
    public boolean canHandle(AdData data) {
        return data instanceof CLAdData;
    }

    /**
     * Hides the whole container when there is no image, because this layout has nothing to show
     * without one.
     */
    @Override
    public void render(AdContainer container, AdData data) {
        String imageUrl = data.getImageUrl();
        // A blank URL such as "  " is treated like null, so the container is never shown with an
        // empty image.
        if (imageUrl == null || StringsKt.isBlank(imageUrl)) {
            container.setVisibility(View.GONE);
            return;
        }

        AdImageWrapperView imageWrapper = container.findViewById(R.id.ivContent);

        // 宽高固定处理
        {
            // 32dp is taken off the dialog width for side padding. At density 3 with maxWidth 864,
            // 864 - 96 = 768 px.
            int maxWidth = this.maxWidth - DensityUtils.dip2px(32.0F);
            // The fallback is a 2:1 box when the ad gives no size, so 768 px wide gives 384 px
            // high. Integer math truncates.
            int maxHeight = maxWidth * 320 / 640;
            // The size ratio is used only when both sizes are present and the width is not zero.
            if (data.getWidth() != null && data.getWidth() != 0 && data.getHeight() != null) {
                maxHeight = maxWidth * data.getHeight() / data.getWidth();
            }

            ViewGroup.LayoutParams params = imageWrapper.getLayoutParams();
            params.width = maxWidth;
            params.height = maxHeight;
            // The params must be assigned back so the new size triggers a relayout.
            imageWrapper.setLayoutParams(params);

            imageWrapper.bindAd(AdImageWrapperView.COUNT_CLICK, data);
        }

        ImageView image = container.findViewById(R.id.image);
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.url(imageUrl);
        builder.into(image);
        ImageLoader.load(image.getContext(), builder.build());

        TextView titleTextView = container.findViewById(R.id.tvAtlasTitle);
        titleTextView.setText(data.getName());
    }

    /**
     * Uses 80% of the screen width as maxWidth; a 1080 px screen gives 864 px. It relies on
     * AdManager already holding a context.
     */
    public BigImageDialogAdProvider() {
        // 默认宽度为屏幕宽度的 80%
        this((int) (AndroidUtils.getScreenWidth(AdManager.getConfig().getContext()) * 0.8F));
    }
}
