package com.belnotra.sysdk.entity

import java.io.Serializable

/**
 * A small account (小号) of the logged-in account in this game.
 */
data class SmallUsername(
    val app_uid: String,
    val nick_name: String
) : Serializable
