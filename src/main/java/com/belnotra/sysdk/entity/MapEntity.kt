package com.belnotra.sysdk.entity

/**
 * The pay page and the pay query addresses.
 */
data class MapEntity(
    val H5_MOBILE_PAY1: String,
    val PAY_QUERY: String
)
