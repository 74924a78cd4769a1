/*
 * Abstract set of page, progress, title and request hooks for a WebView, restricted to use inside
 * the library. Subclasses implement every hook. onWebViewReady hands over the WebView instance
 * itself so that it can be set up.
 */
package com.dratetia.support.ad.web;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class AdWebViewClient {
    public abstract void onPageFinished(WebView view, String url);

    public abstract void onPageStarted(WebView view, String url, Bitmap favicon);

    public abstract void onProgressChanged(WebView view, int newProgress);

    public abstract void onReceivedTitle(WebView view, String title);

    /**
     * WebResourceRequest exists only from Lollipop on, so this hook carries the same API level
     * requirement and may return null.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public abstract WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

    public abstract String shouldOverrideUrl(WebView view, String url);

    public abstract void onWebViewReady(@NonNull WebView webView);
}
