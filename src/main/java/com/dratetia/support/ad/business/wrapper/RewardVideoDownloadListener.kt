package com.dratetia.support.ad.business.wrapper

/** The app download of a Pangolin reward video ad, logged step by step. */
class RewardVideoDownloadListener : DownloadEventLogger("激励视频")
