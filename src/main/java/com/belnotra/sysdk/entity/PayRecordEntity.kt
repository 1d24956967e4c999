package com.belnotra.sysdk.entity

/**
 * A recharge record of the account; order_status 1 is paid, add_time is in seconds.
 */
data class PayRecordEntity(
    val order_id: String,
    val product_name: String,
    val amount: String,
    val order_status: Int,
    val add_time: String
)
