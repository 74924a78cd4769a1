/* Stand-in for Fetch (com.tonyodev.fetch2, a download library that no registry serves): only what the app calls. */
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2okhttp.OkHttpDownloader;

public final class FetchConfiguration {
    final int concurrentLimit;
    final OkHttpDownloader downloader;

    private FetchConfiguration(int concurrentLimit, OkHttpDownloader downloader) {
        this.concurrentLimit = concurrentLimit;
        this.downloader = downloader;
    }

    public static final class Builder {
        private int concurrentLimit = 1;
        private OkHttpDownloader downloader;

        /**
         * The context is ignored in this stub, unlike Fetch, whose builder keeps it.
         */
        public Builder(Context context) {
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = limit;
            return this;
        }

        public Builder setHttpDownloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(concurrentLimit, downloader);
        }
    }
}
