/*
 * Immutable value describing one preloaded ad resource: its server URL, MD5, expiry time, resource
 * type, owning zone ids and local cache path, plus a key. All seven fields feed equals, hashCode
 * and toString. Two instances are therefore equal only when every field matches, and hash-based
 * collections treat them by value.
 */
package com.dratetia.support.ad.data;

import kotlin.jvm.internal.Intrinsics;

/**
 * <p>
 * 预加载数据
 * </p>
 *
 */
public final class PreLoadData {

    private final String key;
    /**
     * 服务器文件url
     */
    private final String resourceUrl;
    /**
     * 服务器文件md5
     */
    private final String md5;
    /**
     * 资源的过期时间
     */
    private final long expiredTime;
    /**
     * 资源类型
     */
    private final AdResourceType fileType;
    /**
     * 缓存数据所属的区域ids
     */
    private final String zoneIds;

    /**
     * 本地缓存路径
     */
    private final String path;

    /**
     * Values are stored as given with no checks, so any reference field may be null.
     */
    public PreLoadData(String key, String resourceUrl, String md5,
                       long expiredTime, AdResourceType fileType, String zoneIds, String path) {
        this.key = key;
        this.resourceUrl = resourceUrl;
        this.md5 = md5;
        this.expiredTime = expiredTime;
        this.fileType = fileType;
        this.zoneIds = zoneIds;
        this.path = path;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public AdResourceType getFileType() {
        return fileType;
    }

    public String getKey() {
        return key;
    }

    public String getMd5() {
        return md5;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getPath() {
        return path;
    }

    public String getZoneIds() {
        return zoneIds;
    }

    @Override
    public boolean equals(Object obj) {
        // Beyond the same-reference shortcut, instanceof is false for null and for other types, so
        // those inputs reach the false return.
        if (this == obj) return true;

        if (obj instanceof PreLoadData) {
            PreLoadData that = (PreLoadData) obj;

            // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the
            // first value. expiredTime is a primitive compared by value.
            return Intrinsics.areEqual(this.key, that.key)
                    && Intrinsics.areEqual(this.resourceUrl, that.resourceUrl)
                    && Intrinsics.areEqual(this.md5, that.md5)
                    && this.expiredTime == that.expiredTime
                    && Intrinsics.areEqual(this.fileType, that.fileType)
                    && Intrinsics.areEqual(this.zoneIds, that.zoneIds)
                    && Intrinsics.areEqual(this.path, that.path)
                    ;

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same fields in the same role as equals, so equal objects always get equal
        // hashes. Each null field contributes 0 before the next multiply by 31.
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (resourceUrl != null ? resourceUrl.hashCode() : 0);
        result = 31 * result + (md5 != null ? md5.hashCode() : 0);
        // Folds the 64-bit value into 32 bits by XORing its high half into its low half. For
        // example, 1L<<32 becomes 0x1_0000_0001, and the int cast keeps 1.
        result = 31 * result + (int) (expiredTime ^ (expiredTime >>> 32));
        result = 31 * result + (fileType != null ? fileType.hashCode() : 0);
        result = 31 * result + (zoneIds != null ? zoneIds.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation.
        return "PreLoadData(key=" + key
                + ", resourceUrl=" + resourceUrl
                + ", md5=" + md5
                + ", expiredTime=" + expiredTime
                + ", fileType=" + fileType
                + ", zoneIds=" + zoneIds
                + ", path=" + path
                + ")";
    }
}
