/*
 * Formats a Unix time given in seconds with the pattern, in the default locale and time zone.
 */
package com.belnotra.sysdk.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatUtils {

    @JvmStatic
    fun formatTimeStamp(seconds: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(seconds * 1000))
}
