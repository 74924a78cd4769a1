package com.dratetia.support.ad.load;

import OooO.o000000.OooO0Oo.o000000O;

/**
 * A closed set of states. The private constructor plus the nested singletons keep callers from
 * adding new states.
 */
public abstract class AdLoadState {
    private AdLoadState() {
    }

    /**
     * The marker is ignored. It exists only so that the nested classes can reach the private
     * constructor.
     */
    public AdLoadState(o000000O marker) {
        this();
    }

    public static final class AdLoadFailed extends AdLoadState {
        public static final AdLoadFailed INSTANCE = new AdLoadFailed();

        private AdLoadFailed() {
            super(null);
        }
    }

    public static final class AdLoadEmpty extends AdLoadState {
        public static final AdLoadEmpty INSTANCE = new AdLoadEmpty();

        private AdLoadEmpty() {
            super(null);
        }
    }

    public static final class AdLoadSuccessful extends AdLoadState {
        public static final AdLoadSuccessful INSTANCE = new AdLoadSuccessful();

        private AdLoadSuccessful() {
            super(null);
        }
    }
}
