/*
 * Listener contract that reports either a successful login with user info or a cancelled login.
 */
package com.belnotra.sysdk.callback

import com.belnotra.sysdk.entity.UserInfo

interface LoginCallback {
    /**
     * 登录成功
     */
    fun onLoginSuccess(userInfo: UserInfo)

    /**
     * 取消登录
     */
    fun onLoginCancel()
}
