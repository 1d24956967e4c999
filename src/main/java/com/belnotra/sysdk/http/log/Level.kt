package com.belnotra.sysdk.http.log

/**
 * How much LoggingInterceptor writes: nothing, the request line and status, or also the bodies.
 */
enum class Level {
    NONE, BASIC, BODY
}
