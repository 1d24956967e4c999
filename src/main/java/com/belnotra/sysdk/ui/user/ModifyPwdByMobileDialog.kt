/*
 * Changes the password with an SMS code sent to the account's bound number, which the player
 * cannot edit here. The shared onPwdModified saves the new password and returns to AccountDialog.
 * AccountDialog opens this dialog only when a number is bound.
 */
package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.ext.inputCode
import com.belnotra.sysdk.ext.sendSmsCode
import android.widget.EditText
import android.widget.TextView
import com.belnotra.sysdk.common.constant.Constant
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.ext.checkPwdLegal
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util

class ModifyPwdByMobileDialog : BaseDialog() {

    override val layoutName = "mw_modify_pwd_by_mobile"

    /**
     * Read once; with no user or no number it is empty.
     */
    private val mMobile by lazy { UserHelper.userInfo?.mobile ?: "" }
    private val mEtCode by lazy { findView<EditText>("mw_et_code") }
    private val mEtPwd by lazy { findView<EditText>("mw_et_pwd") }

    private fun modifyPwd() {
        val code = inputCode(mEtCode) ?: return
        val pwd = mEtPwd.text.toString().trim()
        if (!checkPwdLegal(pwd, mActivity)) return
        // The number is in neither the request nor the sign; only code and password are.
        val sign = MD5Util.md5("code=$code&password=$pwd&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        request(RetrofitClient.api.modifyPwdByMobile(code, pwd, sign), codeSuccessBlock = { onPwdModified(pwd) })
    }

    override fun initView() {
        // Same mask as AccountDialog, e.g. 13800001234 becomes 138****1234.
        findView<TextView>("mw_tv_mobile").text = "已绑定手机：" + mMobile.take(3) + "****" + mMobile.drop(7)
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        // No number input here; the code is requested for the bound number as stored.
        setClickListener("mw_tv_get_code") { sendSmsCode(mMobile, Constant.SMS_TYPE_RECOVER_PWD) }
        setClickListener("mw_tv_confirm") { modifyPwd() }
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        DialogUtils.showAccountDialog(mActivity)
        dismissAllowingStateLoss()
    }
}
