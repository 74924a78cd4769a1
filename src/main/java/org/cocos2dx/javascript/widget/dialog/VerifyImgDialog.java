/*
 * Shows a modal image-captcha prompt. The constructor inflates the layout, sizes the window to 80%
 * of the display width, prefills the input and asks BitmapDownloadHelper for the captcha image.
 * When the bitmap arrives, onBitmapLoaded scales it to a 40dp-tall image and records its url in
 * shownImgUrl. The apply button later hands that url, with the trimmed input, to
 * NormalTipCallBack.sure. Skip dismisses the dialog before calling cancel, while apply leaves the
 * dialog showing.
 */
package org.cocos2dx.javascript.widget.dialog;

import kotlin.Unit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.support.clutils.utils.AppStateUtils;
import com.dratetia.support.clutils.utils.DensityUtils;

import org.cocos2dx.javascript.R;
import org.cocos2dx.javascript.utils.BitmapDownloadHelper;

/**
 * 图片验证码对话框
 */
public class VerifyImgDialog extends Dialog {

    private EditText etInput;
    private TextView tvSkip;
    private TextView tvApply;
    private ImageView imgView;
    private String shownImgUrl;
    private BitmapDownloadHelper helper = new BitmapDownloadHelper();


    public VerifyImgDialog(@NonNull Context context, String defaultContent, String imgUrl, NormalTipCallBack normalTipCallBack) {
        super(context, R.style.VerifyImgDialog);
        init(context, defaultContent, imgUrl, normalTipCallBack);
    }

    private void init(Context context, String defaultContent, String imgUrl, NormalTipCallBack normalTipCallBack) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_verify_img, null);
        imgView = view.findViewById(R.id.image);
        etInput = view.findViewById(R.id.et_input);
        tvSkip = view.findViewById(R.id.tv_left);
        tvApply = view.findViewById(R.id.tv_right);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is truncated to an int, so a 1080px-wide display gives an 864px dialog; the
        // height is left as the layout sets it.
        lp.width = (int) (defaultDisplay.getWidth() * 0.8);
        dialogWindow.setAttributes(lp);


        etInput.setText(defaultContent);
        // Puts the cursor after any prefilled text; the step is skipped for null or empty content.
        if (!TextUtils.isEmpty(defaultContent)) {
            etInput.setSelection(defaultContent.length());
        }

        tvSkip.setOnClickListener(v -> onCancelClick(normalTipCallBack, v));

        tvApply.setOnClickListener(v -> onApplyClick(normalTipCallBack, v));

        // The image loads asynchronously; until the callback runs, shownImgUrl stays null, and tapping
        // apply passes null as the image url.
        helper.getBitmapFromUrl(imgUrl, this::onBitmapLoaded);
    }

    private void onCancelClick(NormalTipCallBack normalTipCallBack,View view) {
        this.toDismiss();
        if (normalTipCallBack != null) {
            normalTipCallBack.cancel();
        }
    }

    private void onApplyClick(NormalTipCallBack normalTipCallBack,View view) {
        if (normalTipCallBack != null) {
            // Input is trimmed, so "  ab12 " is sent as "ab12". The url is the one whose image was
            // actually displayed, not the one requested.
            normalTipCallBack.sure(etInput.getText().toString().trim(), shownImgUrl);
        }
    }

    private Unit onBitmapLoaded(Bitmap bitmap, String url) {
        // A failed download or missing url leaves the current image and shownImgUrl unchanged.
        if (null == bitmap || null == url) {
            return Unit.INSTANCE;
        }
        // The result can arrive after the hosting activity is gone, so the views are not touched
        // in that case.
        if (AppStateUtils.isActivityDestroyed(getContext())) {
            return Unit.INSTANCE;
        }
        imgView.setImageBitmap(getBigBitmap(bitmap));
        shownImgUrl = url;
        return Unit.INSTANCE;
    }

    public interface NormalTipCallBack {
        void sure(String code, String imgUrl);

        void cancel();
    }

    /**
     * Scales to a fixed 40dp height and keeps the aspect ratio. For example, if dip2px(40) is 120
     * and the bitmap is 120x40, the width becomes 120*120/40 = 360, giving a scale of 3 on both
     * axes. Integer division can truncate the width by up to a pixel.
     */
    public Bitmap getBigBitmap(Bitmap b) {
        int oldW = b.getWidth();
        int oldH = b.getHeight();
        int newHeight = DensityUtils.dip2px(40.0F);
        int newWidth = newHeight * oldW / oldH;
        float scaleX = (float) newWidth / oldW;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, (float) newHeight / oldH);
        return Bitmap.createBitmap(b, 0, 0, oldW, oldH, matrix, true);
    }

    /**
     * The isShowing guard makes repeated calls harmless, for example when skip is pressed after
     * the dialog was already dismissed.
     */
    public void toDismiss() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

}
