/*
 * Groups two nullable activity lists, a main list and a top list, with a separate count.
 */
package com.belnotra.sysdk.entity

data class ActivityDataEntity(
    val list: List<ActivityEntity>?,
    val top: List<ActivityEntity>?,
    val count: Int
)
