/*
 * Drives a circular refresh icon for a pull-to-refresh frame. While the user pulls,
 * onUIPositionChange sets the icon's rotation in proportion to the pull distance, reaching one
 * full turn at the refresh offset. onUIRefreshBegin then starts an endlessly repeating linear spin
 * from the angle the pull left. onUIRefreshComplete fades the icon out over 600ms, then cancels
 * the spin and restores alpha and rotation for the next pull. rotationAnimator is shared by begin
 * and complete, so only a completion stops a spin that begin started.
 */
package org.cocos2dx.javascript.widget.refresh;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.cocos2dx.javascript.R;

/**
 * 自定义刷新header
 */

public class PtrDefaultHeader extends FrameLayout implements PtrUIHandler {

    private View viewHeader;
    private ImageView img;//圆形刷新图案
    private ObjectAnimator rotationAnimator;

    public PtrDefaultHeader(Context context) {
        super(context);
        init(context);
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PtrDefaultHeader(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        viewHeader = LayoutInflater.from(context).inflate(R.layout.ptr_default_header, this);
        img = viewHeader.findViewById(R.id.iv_refresh);
        // Only a placeholder end value is given here; onUIRefreshBegin sets the real start and end
        // before each run. Each cycle lasts 1000ms.
        rotationAnimator = ObjectAnimator.ofFloat(img, "rotation", 1.0F).setDuration(1000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        // The spin runs until onUIRefreshComplete cancels it.
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // For example, an offset of 200px and a position of 100px give 0.5, which is 180 degrees;
        // pulling past the offset turns the icon beyond 360.
        int totalHeight = ptrFrameLayout.getOffsetToRefresh();
        int currentHeight = ptrIndicator.getCurrentPosY();
        float proportion = (float) currentHeight / totalHeight;
        float angle = 360 * proportion;
        ViewCompat.setRotation(img, angle);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        float currentFloat = ViewCompat.getRotation(img);
        // The spin starts from the angle the pull left, so the icon does not jump. Each 1000ms
        // cycle turns 359 degrees and then restarts at that same start angle.
        rotationAnimator.setFloatValues(currentFloat, currentFloat + 359);
        rotationAnimator.start();


    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(img, "alpha", 1f, 0).setDuration(600);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stopping the spin and resetting rotation only after the fade keeps the snap back
                // to 0 degrees hidden while the icon is invisible.
                rotationAnimator.cancel();
                ViewCompat.setAlpha(img, 1f);
                ViewCompat.setRotation(img,0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeAnimator.start();
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {

    }

    //设置自定义刷新的  圆形 加载框
    public void setRefreshImg(int res) {
        // Replaces the icon drawable; the pull rotation, spin and fade apply to whatever image is
        // set.
        img.setImageResource(res);
    }
}
