/*
 * Resets a forgotten password by SMS. The user first asks for a code for the typed number, then
 * sends number, code and new password with an MD5 sign over those fields plus the app id and
 * client key. Success and the back arrow both lead back to LoginDialog. A successful reset also
 * refreshes the remembered password, but only when the number matches the one kept in preferences.
 */
package com.belnotra.sysdk.ui.login

import com.belnotra.sysdk.ext.sendSmsCode
import com.belnotra.sysdk.ext.inputCode
import com.belnotra.sysdk.ext.inputMobile
import android.widget.EditText
import com.belnotra.sysdk.common.constant.Constant
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.ext.checkPwdLegal
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.PreferencesHelper

/**
 * 忘记密码弹窗
 */
class ForgetPwdDialog : BaseDialog() {

    override val layoutName = "mw_forget_pwd"

    private val mEtMobile by lazy { findView<EditText>("mw_et_mobile") }
    private val mEtCode by lazy { findView<EditText>("mw_et_code") }
    private val mEtPwd by lazy { findView<EditText>("mw_et_pwd") }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
        setClickListener("mw_tv_get_code") {
            // When inputMobile rejects the field it yields null and the click ends here, so no
            // code is requested.
            sendSmsCode(inputMobile(mEtMobile) ?: return@setClickListener, Constant.SMS_TYPE_RECOVER_PWD)
        }
        setClickListener("mw_tv_confirm") {
            resetPwd()
        }
        setClickListener("mw_iv_back") {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        DialogUtils.showLoginDialog(mActivity)
        dismissAllowingStateLoss()
    }


    private fun resetPwd() {
        val mobile = inputMobile(mEtMobile) ?: return
        val code = inputCode(mEtCode) ?: return
        val pwd = mEtPwd.text.toString().trim()
        if (!checkPwdLegal(pwd, mActivity)) {
            return
        }
        // Fields are joined in this fixed order, and CLIENT_KEY follows APP_ID with no separator,
        // e.g. mobile=…&code=…&password=…&appid= then APP_ID then CLIENT_KEY.
        val sign = MD5Util.md5("mobile=$mobile&code=$code&password=$pwd&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        request(RetrofitClient.api.forgetPwd(mobile, code, pwd, sign), codeSuccessBlock = {
            showToast("密码重置成功")
            if (PreferencesHelper.getMobile() == mobile) {
                // Only when the reset number is the one remembered from the last login, so a
                // different remembered account keeps its saved password.
                PreferencesHelper.setPassword(pwd)
            }
            dismissAllowingStateLoss()
            DialogUtils.showLoginDialog(mActivity)
        })
    }
}
