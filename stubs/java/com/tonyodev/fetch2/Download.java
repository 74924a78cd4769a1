/* Stand-in for Fetch (com.tonyodev.fetch2, a download library that no registry serves): only what the app calls. */
package com.tonyodev.fetch2;

/** A download's state as observers see it. */
public final class Download {
    private final int progress;

    Download(int progress) {
        this.progress = progress;
    }

    /** Percent done, 0 to 100; -1 while the size is unknown. */
    public int getProgress() {
        return progress;
    }
}
