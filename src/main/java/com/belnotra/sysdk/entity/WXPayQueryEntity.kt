/*
 * Holds an order query reply: an integer order_status and a url.
 */
package com.belnotra.sysdk.entity

data class WXPayQueryEntity(
    val order_status: Int,
    val url: String
)
