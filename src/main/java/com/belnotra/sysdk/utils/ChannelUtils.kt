/*
 * Reads the channel and ext values from the app's manifest meta-data. A null context, a missing
 * package, a missing meta-data bundle or a missing key each yield an empty string, never null.
 */
package com.belnotra.sysdk.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {

    @JvmStatic
    fun getChannel(context: Context?): String = getMetaData(context, "BELNOTRA_CHANNEL")

    @JvmStatic
    fun getExt(activity: Activity): String = getMetaData(activity, "BELNOTRA_EXT")

    private fun getMetaData(context: Context?, key: String): String {
        if (context == null) return ""
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // get() rather than getString(): a numeric value is stored as a number
            info.metaData?.get(key)?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
