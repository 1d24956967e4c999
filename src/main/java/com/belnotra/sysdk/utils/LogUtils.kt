/*
 * Debug logging under one fixed tag, written only while Config.LOG_ENABLE is true.
 */
package com.belnotra.sysdk.utils

import android.util.Log
import com.belnotra.sysdk.common.Config

object LogUtils {

    private const val TAG = "BelnoTraSdk"

    @JvmStatic
    fun d(msg: String) {
        if (Config.LOG_ENABLE) Log.d(TAG, msg)
    }
}
