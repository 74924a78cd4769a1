package com.dratetia.support.ad.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.VideoView
import com.dratetia.support.ad.business.utils.FullScreenVideoAdManager
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.view.VideoAdListener

/**
 * Plays an own ad's video full screen. The ad and its listener come back from FullScreenVideoAdManager by the cache
 * id. Ready, the video starts and the ad is exposed; a tap on it is the ad's click; played to its end it is complete,
 * and a reward video (type 1) gives its reward; the close button (关闭) closes it, skipped when it hadn't ended.
 */
class FullScreenVideoActivity : Activity() {
    private var cacheId = 0
    private var ad: CLAdData? = null
    private var listener: VideoAdListener? = null
    private var completed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cacheId = intent.getIntExtra(EXTRA_CACHE_ID, 0)
        val ad = FullScreenVideoAdManager.INSTANCE.getAdData(cacheId)
        if (ad == null) {
            finish()
            return
        }
        this.ad = ad
        val listener = FullScreenVideoAdManager.INSTANCE.getListener(ad)
        this.listener = listener
        val reward = intent.getIntExtra(EXTRA_TYPE, 0) == 1
        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        val video = VideoView(this)
        video.setOnPreparedListener {
            listener?.onPreload()
            video.start()
            listener?.onShow()
            ad.onExpose(video)
        }
        video.setOnCompletionListener {
            completed = true
            listener?.onComplete()
            if (reward) {
                listener?.onSuccess()
            }
        }
        video.setOnErrorListener { _, _, _ ->
            listener?.onError()
            true
        }
        video.setOnClickListener {
            ad.onTouch(it)
            ad.onClick(it)
            listener?.onClick()
        }
        root.addView(video, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        val close = Button(this)
        close.text = "关闭"
        close.setOnClickListener {
            if (!completed) {
                listener?.onSkip()
            }
            listener?.onClose(ad)
            finish()
        }
        root.addView(close, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        setContentView(root)
        video.setVideoURI(Uri.parse(ad.videoUrl))
    }

    override fun onDestroy() {
        super.onDestroy()
        FullScreenVideoAdManager.INSTANCE.removeAdData(cacheId)
        ad?.let { FullScreenVideoAdManager.INSTANCE.removeListener(it) }
    }

    companion object {
        private const val EXTRA_CACHE_ID = "cacheId"
        private const val EXTRA_TYPE = "type"

        /** Plays the ad that FullScreenVideoAdManager holds under the cache id; type 1 is a reward video. */
        fun start(activity: Activity, ad: CLAdData, cacheId: Int, type: Int) {
            activity.startActivity(
                Intent(activity, FullScreenVideoActivity::class.java)
                    .putExtra(EXTRA_CACHE_ID, cacheId).putExtra(EXTRA_TYPE, type)
            )
        }
    }
}
