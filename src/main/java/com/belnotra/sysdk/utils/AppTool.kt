/*
 * Returns a device id cached in preferences, reading DeviceConstant.getAndroid and saving it only
 * when nothing non-empty is stored yet.
 */
package com.belnotra.sysdk.utils

import android.app.Activity

object AppTool {

    @JvmStatic
    fun getImei(activity: Activity): String {
        val saved = PreferencesHelper.getImei()
        if (!saved.isNullOrEmpty()) return saved
        val imei = DeviceConstant.getAndroid(activity)
        PreferencesHelper.setImei(imei)
        return imei
    }
}
