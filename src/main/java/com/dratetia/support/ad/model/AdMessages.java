package com.dratetia.support.ad.model;

import java.util.List;
import java.util.Map;

/** The ad server's reply to an ad request: code 0 for success, the entries of each asked zone, and out-of-band data. */
public class AdMessages {
    private int code;
    private Map<String, List<AdInfo>> data;
    private Oob oob;

    public int getCode() {
        return code;
    }

    public Map<String, List<AdInfo>> getData() {
        return data;
    }

    public Oob getOob() {
        return oob;
    }

    /** What the reply carries besides the ads: resources to preload, and the cookie for the next requests. */
    public static class Oob {
        private List<Preload> preload;
        private String cookie;

        public List<Preload> getPreload() {
            return preload;
        }

        public String getCookie() {
            return cookie;
        }
    }

    /** A resource file that the zones' ads will use: its key, URL, MD5, expiry, type code ("1" image, "2" video, "3" html), zones. */
    public static class Preload {
        private String key;
        private String url;
        private String md5;
        private long expireTime;
        private String fileType;
        private String zoneIds;

        public String getKey() {
            return key;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public String getFileType() {
            return fileType;
        }

        public String getZoneIds() {
            return zoneIds;
        }
    }
}
