package org.cocos2dx.javascript.event;

/** The game view's opacity while an interstitial shows (0) and after it closes (1). */
public final class AlphaEvent {
    private final int alpha;

    public AlphaEvent(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }
}
