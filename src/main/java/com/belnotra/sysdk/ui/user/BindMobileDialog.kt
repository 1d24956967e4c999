/*
 * One dialog handles both binding and unbinding a phone number, chosen by the from_type argument.
 * The title, SMS code type and endpoint all follow that mode. On success it writes the new state,
 * a number or null, to both the in-memory user and preferences. It then goes back to wherever it
 * was opened from.
 */
package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.ext.sendSmsCode
import com.belnotra.sysdk.ext.inputCode
import com.belnotra.sysdk.ext.inputMobile
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.belnotra.sysdk.common.constant.Constant
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.PreferencesHelper

class BindMobileDialog : BaseDialog() {

    override val layoutName = "mw_bind_mobile"

    /**
     * Without arguments it behaves as if opened from the float home, in bind mode.
     */
    private val mFromType by lazy { arguments?.getInt("from_type") ?: FROM_FLOAT_HOME }
    /**
     * Only FROM_UNBIND unbinds; FROM_FLOAT_HOME and FROM_ACCOUNT both bind.
     */
    private val isUnbind get() = mFromType == FROM_UNBIND
    private val mEtMobile by lazy { findView<EditText>("mw_et_mobile") }
    private val mEtCode by lazy { findView<EditText>("mw_et_code") }


    private fun confirm() {
        val mobile = inputMobile(mEtMobile) ?: return
        val code = inputCode(mEtCode) ?: return
        // Bind and unbind share one sign layout: mobile, then code, then appid followed by APP_ID
        // and CLIENT_KEY.
        val sign = MD5Util.md5("mobile=$mobile&code=$code&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        val api = RetrofitClient.api
        // Success clears the number on unbind and stores the typed one on bind. AccountDialog
        // reads userInfo on every access, so it sees the change.
        request(if (isUnbind) api.unbindMobile(mobile, code, sign) else api.bindMobile(mobile, code, sign), codeSuccessBlock = {
            val newMobile = if (isUnbind) null else mobile
            UserHelper.userInfo?.mobile = newMobile
            PreferencesHelper.setMobile(newMobile)
            showToast(if (isUnbind) "解绑成功" else "绑定成功")
            onBackPressed()
        })
    }

    override fun initView() {
        findView<TextView>("mw_tv_title").text = if (isUnbind) "解绑手机" else "绑定手机"
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_get_code") {
            // The SMS type follows the mode, so the code requested matches the action that will
            // use it.
            sendSmsCode(inputMobile(mEtMobile) ?: return@setClickListener, if (isUnbind) Constant.SMS_TYPE_UNBIND else Constant.SMS_TYPE_BIND_MOBILE)
        }
        setClickListener("mw_tv_confirm") { confirm() }
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        // Example: opened as FROM_ACCOUNT or FROM_UNBIND, back returns to AccountDialog; opened as
        // FROM_FLOAT_HOME, back returns to the float home.
        if (mFromType == FROM_FLOAT_HOME) DialogUtils.showFloatHomeDialog(mActivity) else DialogUtils.showAccountDialog(mActivity)
        dismissAllowingStateLoss()
    }

    companion object {
        const val FROM_FLOAT_HOME = 1
        const val FROM_ACCOUNT = 2
        const val FROM_UNBIND = 3

        fun newInstance(fromType: Int, pid: String?): BindMobileDialog {
            val dialog = BindMobileDialog()
            dialog.arguments = Bundle().apply { putInt("from_type", fromType) }
            return dialog
        }
    }
}
