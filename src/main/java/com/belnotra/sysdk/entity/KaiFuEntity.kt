package com.belnotra.sysdk.entity

/**
 * A server opening; start_time is a timestamp in seconds.
 */
data class KaiFuEntity(
    val server_name: String,
    val start_time: String
)
