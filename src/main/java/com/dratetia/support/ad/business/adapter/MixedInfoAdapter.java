/*
 * Builds one feed item for an ad inside this adapter's container. getView returns an unattached
 * placeholder View when the ad has no image URL. Otherwise it inflates the item layout, fills the
 * title, body and source label from the ad, and requests the image through ImageLoader. It then
 * sets a click handler that reports a touch and then a click against getAdContainer(), and adds
 * the item to this container before returning it. The source label shows the ad's own non-blank
 * source, or "广告" for AdType.Ad, or nothing.
 */
package com.dratetia.support.ad.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.AdType;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * <p>
 * 穿插信息流
 * </p>
 *
 */

public final class MixedInfoAdapter extends BaseAdAdapter {

    public MixedInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(AdData ad) {
        View view;

        // TextUtils.isEmpty is true for both null and "", so either case returns a bare View that
        // is never added to this container and gets no image load or click handler.
        if (TextUtils.isEmpty(ad.getImageUrl())) {
            return new View(getContext());
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.clad_mixed_info_item, this, false);
            AdImageWrapperView imageWrapper = view.findViewById(R.id.cl_msg_wrapper);
            ImageView iv = view.findViewById(R.id.clmsg_iv);
            TextView titleTextView = view.findViewById(R.id.cl_msg_title);
            TextView contentTextView = view.findViewById(R.id.cl_msg_cotent);
            TextView sourceTextView = view.findViewById(R.id.cl_msg_source);

            // With a null or blank name the content fills the title slot, and contentTextView
            // keeps whatever visibility and text the layout gives it, because neither is set on
            // this branch.
            if (ad.getName() == null || StringsKt.isBlank(ad.getName())) {
                titleTextView.setText(ad.getContent());
            } else {
                titleTextView.setText(ad.getName());
                // length() counts the characters of the name just set. A 19-character name shows
                // the content underneath, while a name of 20 or more hides it so the long title
                // stands alone.
                if (titleTextView.length() < 20) {
                    contentTextView.setVisibility(VISIBLE);
                    contentTextView.setText(ad.getContent());
                } else {
                    contentTextView.setVisibility(GONE);
                }
            }

            // 图片
            imageWrapper.bindAd(AdImageWrapperView.COUNT_EXPOSURE, ad);
            ImageRequest.Builder builder = new ImageRequest.Builder();
            builder.url(ad.getImageUrl());
            builder.into(iv);
            // The load uses the inflated view's context, and iv is the target set on the request.
            ImageLoader.load(view.getContext(), builder.build());

            // 标注广告标签
            sourceTextView.setText(ad.getSource() != null && !StringsKt.isBlank(ad.getSource()) ? ad.getSource()
                    : Intrinsics.areEqual(ad.getType(), AdType.Ad.INSTANCE) ? "广告" : "");

            // Both reports pass the whole container from getAdContainer(), not the inflated item
            // view.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The touch is recorded before the click is reported, so the click URLs carry
                    // this container's size.
                    ad.onTouch(getAdContainer());
                    ad.onClick(getAdContainer());
                }
            });

            // The returned view already has this container as its parent, so Android throws
            // IllegalStateException if a caller tries to add it to another parent.
            addView(view);
        }
        return view;
    }
}
