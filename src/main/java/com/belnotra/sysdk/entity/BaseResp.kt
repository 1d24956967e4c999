package com.belnotra.sysdk.entity

/**
 * The server's envelope: code Config.CODE_HTTP_RESPONSE_SUCCESS on success, msg, and data.
 */
data class BaseResp<T>(
    val code: String,
    val msg: String,
    val data: T?
)
