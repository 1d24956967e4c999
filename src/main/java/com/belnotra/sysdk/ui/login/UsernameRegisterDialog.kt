/*
 * Registers an account with a chosen username and password, checked the same way as at login. It
 * then logs straight in with them through LoginDialog.onAccountLogin. Back returns to LoginDialog.
 */
package com.belnotra.sysdk.ui.login

import android.widget.EditText
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.ext.checkPwdLegal
import com.belnotra.sysdk.ext.input
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util

/**
 * 用户名注册弹窗
 */
class UsernameRegisterDialog : BaseDialog() {

    override val layoutName = "mw_username_register"

    private val mEtAccount by lazy { findView<EditText>("mw_et_account") }
    private val mEtPwd by lazy { findView<EditText>("mw_et_pwd") }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
        setClickListener("mw_tv_register") {
            register()
        }
        setClickListener("mw_iv_back") {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        DialogUtils.showLoginDialog(mActivity)
        dismissAllowingStateLoss()
    }

    private fun register() {
        val account = input(mEtAccount, "请输入账号") ?: return
        val pwd = mEtPwd.text.toString().trim()
        // The request goes out only when checkPwdLegal accepts the trimmed password.
        if (!checkPwdLegal(pwd, mActivity)) {
            return
        }
        // Same sign layout as login: username, then password, then appid followed by APP_ID and
        // CLIENT_KEY.
        val sign = MD5Util.md5("username=$account&password=$pwd&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        request(RetrofitClient.api.usernameRegister(account, pwd, sign)) {
            // The password saved is the one typed here; the response provides the user info.
            LoginDialog.onAccountLogin(mActivity, it, pwd)
            dismissAllowingStateLoss()
        }
    }
}
