/*
 * Greets the logged-in user by name and closes itself; it has no controls of its own.
 */
package com.belnotra.sysdk.ui.login

import android.widget.TextView
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.ui.base.BaseDialog

/**
 * 登录成功提示，2秒后自动关闭
 */
class LoginSuccessDialog : BaseDialog() {

    override val layoutName = "mw_login_success"

    override fun initView() {
        findView<TextView>("mw_tv_username").apply {
            text = "欢迎回来，" + UserHelper.userInfo?.username
            // The timer is posted on the name view, so the dismiss runs on the main thread.
            postDelayed({ dismissAllowingStateLoss() }, 2000)
        }
    }

    override fun initData() {
    }

    override fun initListener() {
    }
}
