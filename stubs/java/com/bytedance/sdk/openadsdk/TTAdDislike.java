/*
 * Stand-in for Pangolin's ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: the user's "not interested"
 * choice on an express ad.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
