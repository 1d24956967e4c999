/*
 * Info logging with the caller's tag, gated by Config.LOG_ENABLE; a null message logs empty.
 */
package com.belnotra.sysdk.utils

import android.util.Log
import com.belnotra.sysdk.common.Config

object Logger {

    @JvmStatic
    fun i(tag: String, msg: String?) {
        if (Config.LOG_ENABLE) Log.i(tag, msg ?: "")
    }
}
