/*
 * Shows a short toast built from the cl_layout_custom_toast layout, stretched across the screen
 * width, and does nothing for an invalid context or empty text.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetia.support.clutils.utils.AppStateUtils;

import org.cocos2dx.javascript.R;

public final class TShow {
    private TShow() {
    }
    public static final TShow INSTANCE = new TShow();

    public final void show(Context context, String text) {
        if (AppStateUtils.isContextInvalid(context)) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.cl_layout_custom_toast, null);
        Toast toast = new Toast(context);
        TextView textView = view.findViewById(R.id.toast_tv);
        // Empty text returns here after inflating, so no toast appears; text must not be null,
        // since length() is called on it.
        if (text.length() == 0) {
            return;
        }
        textView.setText(text);
        toast.setView(view);
        toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
