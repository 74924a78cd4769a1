/*
 * Renders a video topic ad item and plays its video inside it. render sizes the media wrapper from
 * the ad's size ratio and shows or hides the title and poster image. Only when a video URL is
 * present does it install a TextureListener on the TextureView. The listener creates a MediaPlayer
 * whenever the surface becomes available or changes size, and scales the video and poster to the
 * video's ratio once that size is known. It then fades the poster out, fades it back on
 * completion, and releases the player when the surface is destroyed. The player lives in one
 * provider-level field, so every listener of a provider instance shares it.
 */
package com.dratetia.support.ad.business.provider.topic;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.ShowType;
import com.dratetia.support.ad.view.AdContainer;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.AdProvider;
import com.dratetia.support.clutils.utils.AndroidUtils;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.io.IOException;

/**
 * 视频话题 Item
 *
 */
public final class VideoTopicAdProvider extends AdProvider.Provider {
    /**
     * The video layout is fixed; render expects video_ad_video, video_ad_image_wrapper,
     * video_ad_title and video_ad_image in it.
     */
    @Override
    public int getLayoutId() {
        return layoutId;
    }

    private final int layoutId = R.layout.clad_provider_topic_video_ad;

    @Override
    public boolean canHandle(AdData data) {
        // Only ads whose show type equals ShowType.Video are accepted; the image and video URLs
        // are not checked here.
        return Intrinsics.areEqual(data.getShowType(), ShowType.Video.INSTANCE);
    }

    /**
     * Shared by every TextureListener this provider creates; building a new player first releases
     * the one held before, even if another container started it.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void render(AdContainer container, AdData data) {
        TextureView textureView = container.findViewById(R.id.video_ad_video);
        AdImageWrapperView imageWrapperView = container.findViewById(R.id.video_ad_image_wrapper);
        TextView textView = container.findViewById(R.id.video_ad_title);
        ImageView imageView = container.findViewById(R.id.video_ad_image);

        /*************************更新比例*****************************/
        ViewGroup.LayoutParams wrapperParams = imageWrapperView.getLayoutParams();
        // 比例设定，视频比例根据图片计算
        {
            // The wrapper width is the screen width less 30 dp; the height follows the ad's width
            // and height.
            int width = AndroidUtils.getScreenWidth(container.getContext()) - DensityUtils.dip2px(30);
            int height;
            Integer videoWidth = data.getWidth();
            Integer videoHeight = data.getHeight();
            if (videoWidth != null && videoWidth != 0 && videoHeight != null) {
                height = width * videoHeight / videoWidth;
            } else {
                // The fallback is 480:270, that is 16:9; a width of 1050 gives 1050*270/480 = 590
                // after truncation.
                height = width * 270 / 480;
            }

            wrapperParams.width = width;
            wrapperParams.height = height;
        }
        imageWrapperView.setLayoutParams(wrapperParams);
        imageWrapperView.bindAd(AdImageWrapperView.COUNT_CLICK, data);

        /*************************更新标题*****************************/
        if (data.getName() == null || StringsKt.isBlank(data.getName())) {
            // A blank or missing title hides the text view; a later render with a title makes it
            // visible again.
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(data.getName());
            textView.setVisibility(View.VISIBLE);
        }

        /*************************更新图片*****************************/
        if (data.getImageUrl() == null || StringsKt.isBlank(data.getImageUrl())) {
            // Without an image URL the poster is hidden, and the video-size callback later falls
            // back to a grey background.
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);

            Context context = container.getContext();
            ImageRequest.Builder builder = new ImageRequest.Builder();
            builder.url(data.getImageUrl());
            builder.crop();
            builder.into(imageView);
            ImageLoader.load(context, builder.build());
        }

        /*************************更新视频*****************************/
        if (data.getVideoUrl() == null || StringsKt.isBlank(data.getVideoUrl())) {
            // With no video URL no listener is installed, so no player is created and only the
            // poster shows.
            return;
        }

        // 初始化视频播放
        textureView.setSurfaceTextureListener(new TextureListener(imageView, data, container));
    }

    /**
     * 视频可见状态监听
     */
    private class TextureListener implements TextureView.SurfaceTextureListener {
        /**
         * 图片ImageView（视频渲染完成之前，显示 Poster 作为占位图）
         */
        private final ImageView imageView;

        /**
         * 广告数据
         */
        private final AdData data;

        /**
         * {@link AdContainer}
         */
        private final AdContainer adContainer;

        /**
         * Holds the poster view, ad data and container that the player callbacks need after render
         * has returned.
         */
        private TextureListener(ImageView imageView, AdData data, AdContainer adContainer) {
            this.imageView = imageView;
            this.data = data;
            this.adContainer = adContainer;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // A new surface is handled exactly like a resize, so each of these callbacks builds a
            // new Surface and a new player.
            onSurfaceTextureSizeChanged(surface, width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int surfaceWidth, int surfaceHeight) {
            // The Surface wraps the TextureView's SurfaceTexture so the player draws its frames
            // into the view.
            Surface playerSurface = new Surface(surface);

            try {
                // A playing player is stopped, and any player released, before being replaced.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                }

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(data.getVideoUrl());
                mediaPlayer.setSurface(playerSurface);
                mediaPlayer.setLooping(false);
                // prepareAsync returns at once; the prepared listener set next starts playback
                // when preparation finishes, and looping is off so the completion callback fires.
                mediaPlayer.prepareAsync();

                mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                mediaPlayer.setOnVideoSizeChangedListener((mp, pWidth, pHeight) -> {
                    ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();

                    float containerWidth = adContainer.getMeasuredWidth();
                    float containerHeight = adContainer.getMeasuredHeight();
                    // A MATCH_PARENT width is replaced by the screen width less 32 dp rather than
                    // the measured width.
                    if (layoutParams.width == LinearLayout.LayoutParams.MATCH_PARENT) {
                        containerWidth = AndroidUtils.getScreenWidth(adContainer.getContext()) - DensityUtils.dip2px(32);
                    }

                    float width = containerWidth;
                    // The height follows the video ratio: a 1000 px wide container and a 1280x720
                    // video give 562.5.
                    float height = containerWidth * pHeight / pWidth;
                    // A MATCH_PARENT height keeps the container's measured height instead.
                    if (layoutParams.height == LinearLayout.LayoutParams.MATCH_PARENT) {
                        height = containerHeight;
                    }

                    // 计算视频等比例缩放比
                    float scalex = width / pWidth;
                    float scaley = height / pHeight;
                    // Dividing by the stretch that TextureView already gives the video (container
                    // over video pixels) makes the scale relative to the view's own size.
                    scalex /= (containerWidth / pWidth);
                    scaley /= (containerHeight / pHeight);

                    // 更新视频缩放
                    Matrix matrix = getDefaultMatrix();
                    // With the numbers above and a 500 px tall container, scalex is 1 and scaley
                    // is 562.5/500 = 1.125, stretching the frame about the container's centre;
                    // setScale replaces whatever the default matrix held.
                    matrix.setScale(scalex, scaley, containerWidth / 2, containerHeight / 2);
                    // The values are kept in matrixValues, the array that getDefaultMatrix reuses
                    // next time.
                    matrix.getValues(matrixValues);

                    // 更新图片缩放：因为 image 未设置 width & height，因此缩放效果和视频是一样的
                    imageView.setScaleX(scalex);
                    imageView.setScaleY(scaley);
                    // Translation is reset so the poster keeps its laid-out position while scaled.
                    imageView.setTranslationX(0);
                    imageView.setTranslationY(0);

                    // 获取图片资源
                    Drawable drawable = imageView.getDrawable();
                    if (drawable == null) {
                        // Without a poster drawable, a light grey ColorDrawable is used for the
                        // container background instead.
                        drawable = new ColorDrawable(0xffeeeeee);
                    }

                    // 渲染视频画面
                    TextureView textureView = adContainer.findViewById(R.id.video_ad_video);
                    textureView.setTransform(matrix);

                    // 首帧渲染完成后，移除封面
                    imageView.animate()
                            .setStartDelay(300)
                            .alpha(0)
                            .setDuration(200)
                            .start();

                    // The container takes the poster drawable as its background, so the picture
                    // stays behind the video after the ImageView fades out.
                    adContainer.setBackground(drawable);
                });

                mediaPlayer.setOnCompletionListener(mp -> {
                    // 视频播放完成，恢复封面
                    imageView.animate()
                            .alpha(1)
                            .setDuration(200)
                            .start();

                    // After playback ends, the container goes back to white while the poster fades
                    // back in.
                    adContainer.setBackgroundColor(Color.WHITE);
                });
            } catch (IOException ignored) {
                // An IOException from setDataSource drops the new player: it is released and the
                // field cleared, so a later surface change starts over.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // A playing player is stopped; any player is released and the field cleared.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        /**
         * Nine entries, one per Matrix cell; filled by the video-size callback and read back in
         * getDefaultMatrix.
         */
        private final float[] matrixValues = new float[9];

        /**
         * 获得一个默认x、y坐标为 0，缩放 1 的矩阵
         */
        private Matrix getDefaultMatrix() {
            Matrix matrix;
            // From API 22 the TextureView's own matrix object is reset and reused; below that a
            // new Matrix is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // 获得当前的矩阵
                TextureView textureView = adContainer.findViewById(R.id.video_ad_video);
                matrix = textureView.getMatrix();
            } else {
                matrix = new Matrix();
            }
            // 还原中心和缩放
            matrix.reset();
            // Translation is set to the TextureView's position in its parent and scale to 1; the
            // other cells keep what matrixValues last held.
            matrixValues[Matrix.MTRANS_X] = adContainer.findViewById(R.id.video_ad_video).getX();
            matrixValues[Matrix.MTRANS_Y] = adContainer.findViewById(R.id.video_ad_video).getY();
            matrixValues[Matrix.MSCALE_X] = 1;
            matrixValues[Matrix.MSCALE_Y] = 1;
            matrix.setValues(matrixValues);
            return matrix;
        }
    }
}
