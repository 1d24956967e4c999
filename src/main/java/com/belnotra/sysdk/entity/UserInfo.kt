/*
 * Holds user account data as a Serializable record and can build one from a SmallUserInfoEntity.
 */
package com.belnotra.sysdk.entity

import com.belnotra.sysdk.database.UserHelper

import java.io.Serializable

data class UserInfo(
    val uid: String,
    val username: String,
    val nick_name: String,
    var mobile: String?,
    val token: String,
    val app_uid_top: String,
    val game_name: String,
    val list: List<SmallUsername>,
    val set_password: SetPwdEntity?
) : Serializable {
    companion object {
        /**
         * Puts app_uid into uid, copies username, mobile and token, takes game_name from
         * UserHelper.userInfo or an empty string when that is null, and fills the other fields
         * with empty values.
         */
        fun createCPUserInfo(smallUserInfo: SmallUserInfoEntity): UserInfo {
            return UserInfo(
                smallUserInfo.app_uid,
                smallUserInfo.username,
                "",
                smallUserInfo.mobile,
                smallUserInfo.token,
                "",
                UserHelper.userInfo?.game_name ?: "",
                mutableListOf<SmallUsername>(),
                SetPwdEntity("", "")
            )
        }
    }

}
