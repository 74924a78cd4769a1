/* Stand-in for Fetch (com.tonyodev.fetch2, a download library that no registry serves): only what the app calls. */
package com.tonyodev.fetch2;

import java.util.LinkedHashMap;
import java.util.Map;

/** A file to download: its URL, the file path to write, and the headers to send. */
public final class Request {
    final String url;
    final String file;
    final Map<String, String> headers = new LinkedHashMap<>();
    private Priority priority;
    private NetworkType networkType;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** One id for one URL and file, as Fetch computes it. */
    public int getId() {
        return url.hashCode() * 31 + file.hashCode();
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }
}
