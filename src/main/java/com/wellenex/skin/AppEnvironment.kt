package com.wellenex.skin

import android.content.Context

/** The environment the app runs in: CustomApplication hands on its test-environment setting and its context. */
object AppEnvironment {
    /** True in the test environment, where the plain-http test hosts are used. */
    var isTestEnvironment = false

    lateinit var context: Context
}
