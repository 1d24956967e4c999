/*
 * One activity record with id, title, level, content and time fields kept as strings, made
 * Serializable.
 */
package com.belnotra.sysdk.entity

import java.io.Serializable

data class ActivityEntity(
    val id: String,
    val title: String,
    val add_time: String,
    val start_time: String,
    val level: Int,
    val content: String,
    val end_time: String
) : Serializable
