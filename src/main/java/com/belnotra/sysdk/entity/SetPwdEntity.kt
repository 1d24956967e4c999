package com.belnotra.sysdk.entity

import java.io.Serializable

/**
 * Sent with a login when the account has no password yet: the account id and the token that
 * allows setting one.
 */
data class SetPwdEntity(
    val id: String,
    val token: String
) : Serializable
