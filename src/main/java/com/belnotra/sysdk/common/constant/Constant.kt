/*
 * Shared constants: one other app's package name and the SMS purpose codes 1 to 5, which are
 * distinct so each request type can be told apart.
 */
package com.belnotra.sysdk.common.constant

object Constant {
    /**
    魔玩助手包名
     */
    const val MWZS_PACKAGE_NAME = "com.shanling.mwzs"

    /**
     * 注册
     */
    const val SMS_TYPE_REGISTER = 1

    /**
     * 绑定手机号
     */
    const val SMS_TYPE_BIND_MOBILE = 2

    /**
     * 解绑
     */
    const val SMS_TYPE_UNBIND = 3

    /**
     * 找回密码
     */
    const val SMS_TYPE_RECOVER_PWD = 4

    /**
     * 登录
     */
    const val SMS_TYPE_LOGIN = 5
}
