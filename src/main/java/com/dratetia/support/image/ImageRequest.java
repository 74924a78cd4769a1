package com.dratetia.support.image;

import android.widget.ImageView;

/** An image to load: its URL, the view it goes into, and whether it is cropped to fill the view. */
public final class ImageRequest {
    final String url;
    final ImageView target;
    final boolean crop;

    private ImageRequest(Builder builder) {
        url = builder.url;
        target = builder.target;
        crop = builder.crop;
    }

    public static final class Builder {
        private String url;
        private ImageView target;
        private boolean crop;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder into(ImageView target) {
            this.target = target;
            return this;
        }

        /** Scales the image to fill the view, cutting off what overflows. */
        public Builder crop() {
            crop = true;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
