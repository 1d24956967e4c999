/*
 * Hashes a UTF-8 string with MD5 into 32 lowercase hex characters, two per byte.
 */
package com.belnotra.sysdk.utils

import java.security.MessageDigest

object MD5Util {

    @JvmStatic
    fun md5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
