package com.belnotra.sysdk.http.exception

/**
 * The server answered with a code other than success.
 */
class CodeErrorException(val code: String, val msg: String) : RuntimeException(msg)
