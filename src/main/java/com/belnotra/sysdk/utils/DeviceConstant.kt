/*
 * Exposes device identity values that are read again on every access from Build, the SDK
 * repository and Settings. Where a read can throw or return null, a fixed fallback string is
 * returned instead.
 */
package com.belnotra.sysdk.utils

import android.content.Context
import android.os.Build
import android.provider.Settings

import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface

object DeviceConstant {

    @JvmStatic
    val MAKER:String
        get() = Build.MANUFACTURER

    @JvmStatic
    val MODEL:String
        get() = Build.MODEL

    @JvmStatic
    val SDK_VERSION:String
        get() = Build.VERSION.RELEASE

    @JvmStatic
    val mathine_code:String
        get() {
            val machineCode:String
            try {
                // Any exception from the repository yields the same fallback string that
                // getAndroid uses.
                machineCode = SdkRepositoryInterface.getInstance().machineCode
            } catch (e:Exception) {
                return "00000000"
            }

            return machineCode
        }

    fun getAndroid(context:Context):String {
        return Settings.System.getString(context.contentResolver , Settings.System.ANDROID_ID) ?: "00000000"
    }
}
