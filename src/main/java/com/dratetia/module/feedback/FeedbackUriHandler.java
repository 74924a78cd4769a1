package com.dratetia.module.feedback;

import android.content.Context;
import android.net.Uri;

/** Opens the feedback screen for a feedback URI (host "feedback", e.g. app://feedback). */
public final class FeedbackUriHandler {
    private FeedbackUriHandler() {
    }

    /** True when the URI was a feedback URI and the screen was opened. */
    public static boolean handle(Context context, Uri uri) {
        if (!"feedback".equals(uri.getHost())) {
            return false;
        }
        FeedbackActivity.enter(context);
        return true;
    }
}
