package com.dratetia.support.ad.business.wrapper

/** The app download of a Pangolin full-screen video ad, logged step by step. */
class FullScreenDownloadListener : DownloadEventLogger("全屏视频")
