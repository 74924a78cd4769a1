/* Stand-in for Fetch (com.tonyodev.fetch2, a download library that no registry serves): only what the app calls. */
package com.tonyodev.fetch2;

public enum Priority {
    HIGH
}
