/*
 * Stand-in for Kuaishou's ad SDK (com.kwad.sdk.api), which no registry serves: how a video plays; null gives the SDK's defaults.
 */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
}
