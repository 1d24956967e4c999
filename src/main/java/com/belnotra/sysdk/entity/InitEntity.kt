/*
 * Holds one immutable set of startup settings; some on/off flags are Strings and others are Ints,
 * so each must be compared using its own type.
 */
package com.belnotra.sysdk.entity

/**
 * Equality, hashCode and copy cover all eighteen properties, and none is nullable, so every value
 * must be present when it is built.
 */
data class InitEntity(
    val update: String,
    val udpate_url: String,
    val appid: String,
    val channel: String,
    val isdisplay_buoy: String,
    val is_accelerate: String,
    val isdisplay_ad: Int,
    val ad_pic: String,
    val ad_url: String,
    val username: String,
    val qq: String,
    val bind_mobile_enabled: Int,
    val name_auth_enabled: Int,
    val platform_money_enabled: Int,
    val register_enabled: Int,
    val discount: String,
    val rebate: Int,
    val box_url: String
)
