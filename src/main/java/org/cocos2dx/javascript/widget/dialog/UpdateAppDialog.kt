/*
 * Shows an app-update prompt as a full-width dialog that cannot be cancelled. For a forced upgrade
 * it downloads the new APK with Fetch and draws the progress itself. newInstance packs four values
 * into the fragment arguments, and setDataToView reads them once the view exists, wires the
 * confirm and close buttons, and starts the forced download straight away. startForcedDownload
 * enqueues one request and registers this fragment as its observer, so each update arrives in
 * onChanged. onChanged sizes ivProgress as a share of rlProgress's width and, at 100 percent,
 * opens the downloaded file for installation.
 */
package org.cocos2dx.javascript.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.dratetia.support.download.DownloadTaskManager
import com.dratetia.support.clutils.utils.AndroidUtils
import com.dratetia.support.compat.file.FileCompat
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.FetchObserver
import com.tonyodev.fetch2core.Func
import com.tonyodev.fetch2core.Reason
import com.tonyodev.fetch2okhttp.OkHttpDownloader

import java.io.File

import okhttp3.OkHttpClient

import org.cocos2dx.javascript.CustomApplication
import org.cocos2dx.javascript.R
import org.cocos2dx.javascript.extra.UmengEvent
import org.cocos2dx.javascript.utils.BLog
import org.cocos2dx.javascript.utils.DownloadUtil
import org.cocos2dx.javascript.utils.TShow

/**
 * Implements FetchObserver<Download> itself, so the download that startForcedDownload attaches
 * reports back to this fragment through onChanged.
 */
class UpdateAppDialog : DialogFragment(), FetchObserver<Download> {
    
    lateinit var ivClose: ImageView
    lateinit var tvContent: TextView
    lateinit var ivConfirm: ImageView
    lateinit var rlProgress: RelativeLayout
    lateinit var ivProgress: ImageView
    lateinit var tvProgress: TextView
    /**
     * Uses the application context, which lives as long as the process. It serves the Fetch
     * configuration, the target path, the error toast and the package manager lookup.
     */
    var mContext: Context = CustomApplication.getAppContext()
    /**
     * Assigned in setDataToView; reading it before then, as startForcedDownload and onPause do,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var releaseLink: String
    /**
     * Assigned by startForcedDownload and read by onChanged to build the install intent.
     */
    lateinit var file: File
    /**
     * Starts true and becomes false when confirm starts a forced download or an update below 100
     * arrives; onChanged installs only while it is false.
     */
    var isLoadFinished = true
    
    /**
     * Needs setDataToView to have run first, because it reads releaseLink and the error callback
     * touches the view fields. The target is externalCacheDir/downloads/tzbwz_<versionName>.apk,
     * so version 1.2.0 gives tzbwz_1.2.0.apk.
     */
    fun startForcedDownload() {
        val client = OkHttpClient.Builder()
            .build()
        val fetchConfiguration = FetchConfiguration.Builder(mContext)
            .setDownloadConcurrentLimit(1)
            .setHttpDownloader(OkHttpDownloader(client))
            .build()
    
        val fetch = Fetch.getInstance(fetchConfiguration)
        file = File(mContext.externalCacheDir,
                        "/downloads/tzbwz_${AndroidUtils.getVersionName(mContext)}.apk")
    
        // Declared var so the enqueue callback can replace it with the request Fetch hands back.
        var request = Request(releaseLink, file.toString())
    
        request.priority = Priority.HIGH
// Allow any network type for the request.
        request.networkType = NetworkType.ALL
// Add an HTTP header to the request
        request.addHeader("clientKey", "CLIENT_KEY_PLACEHOLDER")
        
        // The observer is attached by request id before enqueueing, so the first updates for that
        // id already reach onChanged.
        fetch.attachFetchObserversForDownload(request.id, this)
            .enqueue(request, object : Func<Request> {
                // Keep the request handed back once it has been enqueued
                override fun call(result: Request) {
                    request = result
                }
            }, object : Func<Error> {
                // On an enqueue error, shows a toast and restores the confirm button while hiding
                // the progress views, so the user can tap again.
                override fun call(result: Error) {
                    TShow.INSTANCE.show(mContext, "下载异常请重试")
                    ivConfirm.setVisibility(View.VISIBLE)
                    rlProgress.setVisibility(View.GONE)
                    ivProgress.setVisibility(View.GONE)
                    tvProgress.setVisibility(View.GONE)
                }
            })
    }
    
    companion object {
        @JvmStatic
        fun newInstance(
            newRelease: Boolean,
            forceUpgrade: Boolean,
            releaseLink: String,
            promptContent: String
        ): UpdateAppDialog {
            
            // Values go into the arguments Bundle, which the fragment keeps across recreation; the
            // keys must match the ones setDataToView reads.
            val updateAppDialog = UpdateAppDialog()
            val args = Bundle()
            args.putBoolean("newRelease", newRelease)
            args.putBoolean("forceUpgrade", forceUpgrade)
            args.putString("releaseLink", releaseLink)
            args.putString("promptContent", promptContent)
            updateAppDialog.setArguments(args)
            return updateAppDialog
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 基础属性
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_style)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_update_app, container, false)
    }
    
    // 更新弹出时的位置，使其居中
    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        if (dialog != null) {
            // 设置宽度为屏宽
            val metrics: DisplayMetrics = getResources().getDisplayMetrics()
            val window: Window? = dialog.getWindow()
            if (window != null) {
                val wlp: WindowManager.LayoutParams = window.attributes
                // Makes the dialog span the full screen width in pixels.
                wlp.width = metrics.widthPixels
                // 设置窗口出现的位置
                wlp.gravity = Gravity.CENTER
                window.attributes = wlp
            }
        }
        // Together with setCancelable(false) in setDataToView, neither an outside touch nor back
        // closes the dialog, only the two buttons.
        getDialog()?.setCanceledOnTouchOutside(false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 对弹出的窗体做一些设置
        setDataToView(view)
    }
    
    fun setDataToView(view: View) {
        UmengEvent.suoa(activity, "Update_Show", "更新弹窗的展示")
        setCancelable(false)
        ivClose = view.findViewById(R.id.iv_close)
        tvContent = view.findViewById(R.id.tv_content)
        ivConfirm = view.findViewById(R.id.iv_confirm)
        rlProgress = view.findViewById(R.id.rl_progress)
        ivProgress = view.findViewById(R.id.iv_progress)
        tvProgress = view.findViewById(R.id.tv_progress)
        // The !! throws if the dialog was built without newInstance, because then there are no
        // arguments.
        val forceUpgrade = arguments!!.getBoolean("forceUpgrade")
        // A missing link becomes the four-character text "null", since toString on a null String?
        // returns that.
        releaseLink = arguments?.getString("releaseLink").toString()
        val promptContent: String? = arguments?.getString("promptContent")
        ivConfirm.setVisibility(View.VISIBLE)
        
        // 更新内容
        tvContent.setText(promptContent)
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance())
        
        // 下载进度条
        // 分成100分
        val rlParams = ivProgress.getLayoutParams()
        // Starts the bar at one hundredth of the container, so a 500px container gives 5px.
        rlParams.width = rlProgress.getWidth() / 100
        ivProgress.setLayoutParams(rlParams)
        
        // 监听升级按钮
        ivConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UmengEvent.suoa(activity, "Update_OK_Click", "更新确认按钮的点击")
                // 下载新版本的安装包
                if (releaseLink.length == 0) return
                // A forced upgrade keeps the dialog open and downloads through Fetch; otherwise
                // DownloadUtil takes the link and the dialog closes.
                if (forceUpgrade) {
                    isLoadFinished = false
                    startForcedDownload()
                } else {
                    val downloadFileName = "升级开心数字接龙"
                    DownloadUtil.downloadFile(context, releaseLink, downloadFileName)
                    dismissAllowingStateLoss()
                }
            }
        })
        // 监听退出选项
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // In a forced upgrade, closing ends the host activity, so the app cannot be used
                // without updating.
                if (forceUpgrade) {
                    activity?.finish()
                } else {
                    dismissAllowingStateLoss()
                }
            }
        })
        // A forced upgrade starts downloading as soon as the view is set up, without waiting for
        // confirm.
        if (forceUpgrade) {
            startForcedDownload()
        }
    }
    
    fun show(manager: FragmentManager) {
        val transaction: FragmentTransaction = manager.beginTransaction()
        // Any fragment under the same tag is removed first, so only this instance stays under that
        // tag. commitAllowingStateLoss avoids the exception a commit raises after state is saved.
        val prev: Fragment? =
            manager.findFragmentByTag(UpdateAppDialog::class.java.canonicalName)
        if (prev != null) {
            transaction.remove(prev)
        }
        if (this.isAdded()) {
            transaction.show(this)
        } else {
            transaction.add(this, UpdateAppDialog::class.java.canonicalName)
        }
        transaction.commitAllowingStateLoss()
    }
    
    override fun onPause() {
        super.onPause()
        if (isRemoving) return // dismissed after confirm started the download: that download goes on
        // Otherwise asks DownloadTaskManager to pause the task keyed by releaseLink.
        DownloadTaskManager.getInstance().pauseDownload(releaseLink)
    }
    
    override fun onChanged(data: Download, reason: Reason) {
        // Every update hides confirm and shows the bar. Progress of 0 or less gives 0% and a 1/100
        // width, and 1 to 99 scales the width.
        val progress = data.getProgress()
        // 下载进度在这里
        ivConfirm.setVisibility(View.GONE)
        rlProgress.setVisibility(View.VISIBLE)
        ivProgress.setVisibility(View.VISIBLE)
        tvProgress.setVisibility(View.VISIBLE)
        BLog.e("onChanged" + progress)
        if (progress <= 0) {
            isLoadFinished = false
            tvProgress.setText("0%")
            // 分成100分
            val rlParams = ivProgress.getLayoutParams()
            rlParams.width = rlProgress.getWidth() / 100
            ivProgress.setLayoutParams(rlParams)
        } else if (progress < 100) {
            isLoadFinished = false
            tvProgress.setText( progress.toString() + "%")
            // 分成100分
            val rlParams = ivProgress.getLayoutParams()
            // Multiplies before dividing so integer division keeps precision: a 500px container at
            // 37 gives 18500 / 100 = 185px.
            rlParams.width = rlProgress.getWidth() * progress / 100
            ivProgress.setLayoutParams(rlParams)
        }
        if (progress == 100) {
            // 分成100分
            val rlParams = ivProgress.getLayoutParams()
            // At 100 the bar fills the container, then confirm returns with the finished
            // background.
            rlParams.width = (rlProgress.getWidth())
            ivProgress.setLayoutParams(rlParams)
    
            ivConfirm.setVisibility(View.VISIBLE)
            rlProgress.setVisibility(View.GONE)
            ivProgress.setVisibility(View.GONE)
            tvProgress.setVisibility(View.GONE)
            ivConfirm.setBackgroundResource(R.drawable.update_download_finish)
    
            // 下载完成安装
            if (!isLoadFinished) {
                val intent = Intent(Intent.ACTION_VIEW)
        
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        
        
                // Points the intent at the downloaded file with the Android package MIME type,
                // which routes it to the package installer.
                FileCompat.setIntentDataAndType(mContext, file, intent,
                    "application/vnd.android.package-archive",
                    false)
                intent.putExtra("return-data", false)
        
                // Starts the activity only if something resolves the intent, avoiding
                // ActivityNotFoundException.
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    startActivity(intent)
                }
            }
        }
    
    }
}
