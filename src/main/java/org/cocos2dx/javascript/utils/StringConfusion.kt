package org.cocos2dx.javascript.utils

import android.util.Base64
import kotlin.experimental.inv

/** Encodes a value for the app's servers: each byte inverted, then Base64 (as the ad library does). */
fun confusionConvert(str: String): String {
    val srcBytes = str.toByteArray(Charsets.UTF_8)
    val destBytes = ByteArray(srcBytes.size)
    srcBytes.forEachIndexed { index, byte ->
        destBytes[index] = byte.inv()
    }
    return Base64.encodeToString(destBytes, Base64.DEFAULT)
}
