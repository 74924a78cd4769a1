/*
 * Stand-in for Baidu's ad SDK (com.baidu.mobad.feeds), which no registry serves: why a feed ad failed.
 */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
