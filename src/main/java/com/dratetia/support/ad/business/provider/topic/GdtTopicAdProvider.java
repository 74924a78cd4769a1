/*
 * Renders the topic-list item for GDT ads in two forms. createUnifiedView takes a unified native
 * ad, picks its image by pattern type and returns null when it finds none. Otherwise it pads the
 * container, inflates the small topic layout, and fills the image, an advertiser icon and name (or
 * a bundled fallback) and the title. createAdView takes GDTAdData and inflates the main topic
 * layout with icon, advertiser name, description, a ratio-sized image wrapper bound to the ad, the
 * image and the button text. Both return the inflated view without attaching it to parent.
 */
package com.dratetia.support.ad.business.provider.topic;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.gdt.data.GDTAdData;
import com.dratetia.support.ad.gdt.nativead.GdtSingleAdRenderer;
import com.dratetia.support.ad.view.AdContainer;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.clutils.utils.AndroidUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * 广点通话题 item
 *
 */
public final class GdtTopicAdProvider extends GdtSingleAdRenderer {
    @Override
    public View createUnifiedView(AdContainer container, ViewGroup parent, NativeUnifiedADData ad) {
        String imageUrl = null;
        // Pattern types 1 and 4 use the single image URL, and 3 uses the first entry of the image
        // list, which gives null when the list is empty; every other type leaves no image.
        switch (ad.getAdPatternType()) {
            case 1:
                imageUrl = ad.getImgUrl();
                break;
            case 3:
                imageUrl = CollectionsKt.getOrNull(ad.getImgList(), 0);
                break;
            case 4:
                imageUrl = ad.getImgUrl();
                break;

            // 暂不支持的广告样式
            default:
                imageUrl = null;
                break;

        }

        // Returning null here comes before any styling, so an unsupported or imageless ad leaves
        // the container's background and padding untouched.
        if (imageUrl == null || StringsKt.isBlank(imageUrl)) return null;
        // The container gets a white background and 16 dp padding on every side before the item is
        // inflated.
        container.setBackgroundColor(Color.WHITE);
        container.setPadding(
                DensityUtils.dip2px(16.0F),
                DensityUtils.dip2px(16.0F),
                DensityUtils.dip2px(16.0F),
                DensityUtils.dip2px(16.0F)
        );
        // attachToRoot is false, so the view is returned for the caller to add rather than placed
        // into parent here.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.clad_provider_topic_gdt_ad, parent, false);

        ImageView imageView = view.findViewById(R.id.clcom_ad_img);
        Context context = imageView.getContext();
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.url(imageUrl);
        builder.into(imageView);
        ImageLoader.load(context, builder.build());

        ImageView head = view.findViewById(R.id.clcom_ad_uimg);
        TextView name = view.findViewById(R.id.clcom_ad_name);
        String displayName = GdtAdUtils.getDisplayName(ad);
        // The ad's own icon and name are used only when both are non-blank; if either is missing,
        // both fall back to the bundled GDT icon and the fixed label.
        if (ad.getIconUrl() == null || StringsKt.isBlank(ad.getIconUrl()) || displayName == null || StringsKt.isBlank(displayName)) {
            head.setImageResource(R.drawable.clad_gdt);
            name.setText("广点通优量汇");
        } else {
            Context headContext = head.getContext();
            ImageRequest.Builder headBuilder = new ImageRequest.Builder();
            headBuilder.url(ad.getIconUrl());
            headBuilder.into(head);
            // crop is set only on the icon request; the main image above is loaded without it.
            headBuilder.crop();
            ImageLoader.load(headContext, headBuilder.build());
            name.setText(displayName);
        }

        TextView titleTextView = view.findViewById(R.id.clcom_ad_title);
        titleTextView.setText(ad.getTitle());

        return view;
    }

    @Override
    public View createAdView(AdContainer container, ViewGroup parent, GDTAdData data) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.clad_provider_topic_main_ad, parent, false);

        // 头像
        ImageView head = view.findViewById(R.id.clcom_ad_uimg);
        {
            Context headContext = head.getContext();
            ImageRequest.Builder headBuilder = new ImageRequest.Builder();
            headBuilder.url(data.getIconUrl());
            headBuilder.into(head);
            headBuilder.crop();
            ImageLoader.load(headContext, headBuilder.build());
        }

        // 广告主
        TextView name = view.findViewById(R.id.clcom_ad_name);
        name.setText(data.getAdvertiserName());

        // 描述
        TextView titleTextView = view.findViewById(R.id.clcom_ad_title);
        titleTextView.setText(data.getName());

        // 广告比例
        AdImageWrapperView imageWrapperView = view.findViewById(R.id.clcom_ad_wrapper_view);
        {
            ViewGroup.LayoutParams clcomAdWrapperViewLayoutParams = imageWrapperView.getLayoutParams();

            // The wrapper is as wide as the screen less 32 dp, and its height follows the ad's
            // reported size.
            int width = AndroidUtils.getScreenWidth(view.getContext()) - DensityUtils.dip2px(32);
            int height;
            // The fallback is 16:9, so 984 gives 553 px after truncation. A zero width takes it
            // too.
            if (data.getWidth() != null && data.getWidth() != 0 && data.getHeight() != null) {
                // Integer math: a width of 984 with an 800x600 ad gives 984*600/800 = 738.
                height = width * data.getHeight() / data.getWidth();
            } else {
                height = width * 9 / 16;
            }

            clcomAdWrapperViewLayoutParams.width = width;
            clcomAdWrapperViewLayoutParams.height = height;

            imageWrapperView.setLayoutParams(clcomAdWrapperViewLayoutParams);
            // The ad is bound with the COUNT_CLICK flag only after the new size has been applied
            // to the wrapper.
            imageWrapperView.bindAd(AdImageWrapperView.COUNT_CLICK, data);
        }

        // 图片
        ImageView imageView = view.findViewById(R.id.clcom_ad_img);
        Context imageContext = imageView.getContext();
        ImageRequest.Builder imageBuilder = new ImageRequest.Builder();
        imageBuilder.url(data.getImageUrl());
        imageBuilder.into(imageView);
        ImageLoader.load(imageContext, imageBuilder.build());

        // 按钮
        TextView actionView = view.findViewById(R.id.clcom_ad_action);
        // The button text is set as the ad gives it; no fallback text is applied.
        actionView.setText(data.getButtonText());

        return view;
    }
}
