/*
 * Stand-in for Pangolin's ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: its constants.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int VERTICAL = 2;

    private TTAdConstant() {
    }
}
