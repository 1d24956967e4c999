/*
 * Keeps the current login state in memory: full user info, a small-account entity and a real-name
 * flag, all cleared together on logout.
 */
package com.belnotra.sysdk.database

import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.entity.SmallUserInfoEntity
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.manager.FloatViewManager

object UserHelper {
    @JvmStatic
    var userInfo: UserInfo? = null

    @JvmStatic
    var smallUserInfo: SmallUserInfoEntity? = null

    var isRealName = false

    /**
     * Only stores the value; unlike smallUsernameLoginSuccess, it fires no callback and shows no
     * float view.
     */
    fun loginSuccess(userInfo: UserInfo) {
        this.userInfo = userInfo
    }

    fun logout() {
        userInfo = null
        smallUserInfo = null
        isRealName = false
        FloatViewManager.getInstance().hideFloatView()
    }

    fun smallUsernameLoginSuccess(smallUserInfoEntity: SmallUserInfoEntity) {
        smallUserInfo = smallUserInfoEntity
        // Builds a UserInfo from the small account for the listener; this is skipped if no
        // listener is registered.
        CallbackManager.instance.loginCallback?.onLoginSuccess(UserInfo.createCPUserInfo(smallUserInfoEntity))
        FloatViewManager.getInstance().showFloatView()
    }
}
