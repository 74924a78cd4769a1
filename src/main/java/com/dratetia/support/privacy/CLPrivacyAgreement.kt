package com.dratetia.support.privacy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/** The privacy agreement's helpers: the app's name for its text, and opening a protocol link. */
class CLPrivacyAgreement private constructor() {

    /** Opens the link in whatever app views it (a browser). */
    fun openProtocol(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        val instance = CLPrivacyAgreement()

        /** The app's label, or "" without an activity. */
        fun getAppName(activity: Activity?): CharSequence =
            activity?.applicationInfo?.loadLabel(activity.packageManager) ?: ""
    }
}
