/*
 * Changes the password by giving the old one and a new one. On success the shared onPwdModified
 * updates the local database row and preferences, then shows AccountDialog.
 */
package com.belnotra.sysdk.ui.user

import android.widget.EditText
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.database.UserInfoDao
import com.belnotra.sysdk.ext.checkPwdLegal
import com.belnotra.sysdk.ext.input
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.PreferencesHelper

class ModifyPwdDialog : BaseDialog() {

    override val layoutName = "mw_modify_pwd"

    private val mEtOldPwd by lazy { findView<EditText>("mw_et_old_pwd") }
    private val mEtPwd by lazy { findView<EditText>("mw_et_pwd") }

    private fun modifyPwd() {
        // The old password goes only through input, not checkPwdLegal; the new one gets the full
        // check.
        val oldPwd = input(mEtOldPwd, "请输入原密码") ?: return
        val pwd = mEtPwd.text.toString().trim()
        if (!checkPwdLegal(pwd, mActivity)) return
        // Example: old_password=a1&password=b2&appid= followed by APP_ID and CLIENT_KEY.
        val sign = MD5Util.md5("old_password=$oldPwd&password=$pwd&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        request(RetrofitClient.api.modifyPwd(oldPwd, pwd, sign), codeSuccessBlock = { onPwdModified(pwd) })
    }

    override fun initView() {
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_confirm") { modifyPwd() }
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        DialogUtils.showAccountDialog(mActivity)
        dismissAllowingStateLoss()
    }
}

// Shared with ModifyPwdByMobileDialog: stores the new password locally and returns to the account.
internal fun BaseDialog.onPwdModified(pwd: String) {
    UserInfoDao(mActivity).apply {
        // Without a logged-in user no row is updated, but preferences below still change.
        UserHelper.userInfo?.let { updatePwd(it.uid, pwd) }
        closeDataBase()
    }
    // Preferences hold the password LoginDialog prefills next time.
    PreferencesHelper.setPassword(pwd)
    showToast("密码修改成功")
    dismissAllowingStateLoss()
    // The dialog is dismissed before AccountDialog is shown, in this order on every success.
    DialogUtils.showAccountDialog(mActivity)
}
