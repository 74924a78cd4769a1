/* Stand-in for Fetch (com.tonyodev.fetch2, a download library that no registry serves): only what the app calls. */
package com.tonyodev.fetch2core;

/** Why an observer hears of a download. */
public enum Reason {
    DOWNLOAD_PROGRESS_CHANGED,
    DOWNLOAD_COMPLETED
}
