package com.belnotra.sysdk.entity

/**
 * A gift of the game; code is filled once the account has received it.
 */
data class GiftEntity(
    val id: String,
    val name: String,
    val content: String,
    val code: String?
)
