/* Stand-in for Fetch (com.tonyodev.fetch2, a download library that no registry serves): only what the app calls. */
package com.tonyodev.fetch2;

/** Why a download failed. */
public enum Error {
    /** The server answered with a status other than 2xx. */
    REQUEST_NOT_SUCCESSFUL,
    /** Reading from the server or writing the file failed. */
    UNKNOWN_IO_ERROR
}
