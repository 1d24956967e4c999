/*
 * A notice's id, title and content; Serializable, so it fits in a Bundle.
 */
package com.belnotra.sysdk.entity

import java.io.Serializable

data class NoticeEntity(
    val id: String,
    val title: String,
    val content: String
) : Serializable
