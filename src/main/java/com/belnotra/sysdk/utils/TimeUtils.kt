/*
 * Current year, month and day in the default time zone; the month gets +1 because Calendar counts
 * months from 0.
 */
package com.belnotra.sysdk.utils

import java.util.Calendar

object TimeUtils {

    @JvmStatic
    fun getCurrentYear(): Int = Calendar.getInstance().get(Calendar.YEAR)

    @JvmStatic
    fun getCurrentMonth(): Int = Calendar.getInstance().get(Calendar.MONTH) + 1

    @JvmStatic
    fun getCurrentDay(): Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
}
