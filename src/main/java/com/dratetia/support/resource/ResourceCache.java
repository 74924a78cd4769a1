package com.dratetia.support.resource;

import android.content.Context;

import com.dratetia.support.clutils.utils.CryptoUtils;

import java.io.File;
import java.util.Locale;

/** Where the app's cache keeps a resource: a file named by its URL's MD5, in a folder of its source. */
public final class ResourceCache {
    private ResourceCache() {
    }

    /** The resource's file in the cache; it exists only once the resource has been downloaded. */
    public static File getFile(Context context, ResourceRequest request) {
        File folder = new File(context.getCacheDir(), "resource/" + request.getSource().name().toLowerCase(Locale.ROOT));
        return new File(folder, CryptoUtils.HASH.md5(request.getUrl()));
    }
}
