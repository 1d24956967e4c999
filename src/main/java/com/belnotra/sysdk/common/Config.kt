/*
 * Process-wide logging and debug flags, changeable at runtime, plus two string codes for response
 * success.
 */
package com.belnotra.sysdk.common

import kotlin.jvm.JvmField

object Config {

    @JvmField
    var LOG_ENABLE = false

    @JvmField
    var DEBUG = false

    const val CODE_HTTP_RESPONSE_SUCCESS = "1"

    const val APP_CODE_HTTP_RESPONSE_SUCCESS = "200"
}
