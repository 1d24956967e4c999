/*
 * Signs parameters as key=value pairs joined by & in the map's iteration order, client key
 * appended, then MD5.
 */
package com.belnotra.sysdk.utils

import com.belnotra.sysdk.common.java.SdkConstants

object ParamsUtils {

    @JvmStatic
    fun getSign(params: Map<String, String>): String =
        MD5Util.md5(params.entries.joinToString("&") { "${it.key}=${it.value}" } + SdkConstants.CLIENT_KEY)
}
