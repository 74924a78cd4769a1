/*
 * Unit tests of the WebCacheUtils helpers, with no Android runtime: URL hashing, OkHttp headers to
 * a map, and extension-based caching and MIME lookup.
 */
package com.dratetia.support.webviewcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import okhttp3.Headers;
import org.junit.Test;

public class WebCacheUtilsTest {
    private final WebCacheUtils utils = WebCacheUtils.INSTANCE;

    @Test
    public void hashesTheUrlAndJoinsRepeatedHeaders() {
        // Pins the 32-hex-digit hash of one URL, so any change to the hashing shows up here.
        assertEquals("c562f10ba20fc3585a66fcc34107de6b", utils.hashUrl("http://cdn-test.example/a.js"));
        // Repeated headers are joined with a comma and no space, in the order they were added.
        Map<String, String> map = utils.headersToMap(new Headers.Builder()
                .add("Cache-Control", "no-cache").add("Cache-Control", "max-age=0").add("ETag", "x").build());
        assertEquals("no-cache,max-age=0", map.get("Cache-Control"));
        assertEquals("x", map.get("ETag"));
    }

    @Test
    public void extensionsDecideCachingAndMimeType() {
        // The extension comes from the last path segment once the query and fragment are dropped,
        // and keeps its case; no dot or a null URL gives an empty string.
        assertEquals("JS", utils.getFileExtension("http://cdn-test.example/v1.2/app.JS?t=1.5#part.x"));
        assertEquals("", utils.getFileExtension("http://cdn-test.example/v1.2/app"));
        assertEquals("", utils.getFileExtension(null));
        // Cacheability ignores case, but getMimeType does not: a.PNG gets an empty type, while
        // a.jpeg with a query still gets image/jpeg.
        assertTrue(utils.isCacheableExtension("PNG"));
        assertFalse(utils.isCacheableExtension("html"));
        assertFalse(utils.isCacheableExtension(""));
        assertEquals("image/svg+xml", utils.getMimeType("http://cdn-test.example/logo.svg"));
        assertEquals("image/jpeg", utils.getMimeType("http://cdn-test.example/a.jpeg?x=1"));
        assertEquals("", utils.getMimeType("http://cdn-test.example/a.PNG"));
    }
}
