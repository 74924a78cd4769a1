package com.dratetia.support.ad.load

/**
 * A closed set of states. The sealed class plus the nested singletons keep callers from adding new
 * states.
 */
sealed class AdLoadState {
    object AdLoadFailed : AdLoadState()

    object AdLoadEmpty : AdLoadState()

    object AdLoadSuccessful : AdLoadState()
}
