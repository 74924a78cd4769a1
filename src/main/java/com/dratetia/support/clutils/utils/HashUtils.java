package com.dratetia.support.clutils.utils;

public final class HashUtils {
    private HashUtils() {
    }

    /** The MD5 of a text's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String hash(String text) {
        return CryptoUtils.HASH.md5(text);
    }
}
