/*
 * Registers with a phone number and SMS code, with no password involved. The user requests a code,
 * then submits number and code with an MD5 sign. On success the user is logged in through
 * LoginDialog.onAccountLogin. Back returns to LoginDialog.
 */
package com.belnotra.sysdk.ui.login

import com.belnotra.sysdk.ext.sendSmsCode
import com.belnotra.sysdk.ext.inputCode
import com.belnotra.sysdk.ext.inputMobile
import android.widget.EditText
import com.belnotra.sysdk.common.constant.Constant
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util

/**
 * 手机号注册弹窗
 */
class MobileRegisterDialog : BaseDialog() {

    override val layoutName = "mw_mobile_register"

    private val mEtMobile by lazy { findView<EditText>("mw_et_mobile") }
    private val mEtCode by lazy { findView<EditText>("mw_et_code") }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
        setClickListener("mw_tv_get_code") {
            // Null from inputMobile means the number was rejected, so no code is sent.
            sendSmsCode(inputMobile(mEtMobile) ?: return@setClickListener, Constant.SMS_TYPE_REGISTER)
        }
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
        val mobile = inputMobile(mEtMobile) ?: return
        val code = inputCode(mEtCode) ?: return
        // The sign text is mobile=…&code=…&appid= then APP_ID and CLIENT_KEY, matching the fields
        // passed to mobileRegister.
        val sign = MD5Util.md5("mobile=$mobile&code=$code&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        request(RetrofitClient.api.mobileRegister(mobile, code, sign)) {
            // No password yet: the server asks for one through set_password
            LoginDialog.onAccountLogin(mActivity, it, "")
            // Dismissed after onAccountLogin, which has already opened the next dialog.
            dismissAllowingStateLoss()
        }
    }
}
