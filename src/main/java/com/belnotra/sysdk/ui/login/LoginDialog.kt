/*
 * Account login screen and hub of the login flow. It prefills the remembered account and password
 * and logs in with a signed request. It also swaps itself for the register, one-key,
 * forgot-password and other dialogs. The login, username, mobile and one-key registration paths
 * shown all end in onAccountLogin, which stores credentials and user, then opens the set-password
 * or small-username dialog.
 */
package com.belnotra.sysdk.ui.login

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.database.UserInfoDao
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.ext.changeVisible
import com.belnotra.sysdk.ext.checkPwdLegal
import com.belnotra.sysdk.ext.input
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.PreferencesHelper
import com.belnotra.sysdk.utils.ResourceUtils

/**
 * 登录弹窗
 */
class LoginDialog : BaseDialog() {

    override val layoutName = "mw_login"
    /**
     * cancelAble is false for this dialog; the close icon wired below is the exit that tells the
     * login callback.
     */
    override val cancelAble = false

    private val mEtAccount by lazy { findView<EditText>("mw_et_account") }
    private val mEtPwd by lazy { findView<EditText>("mw_et_pwd") }

    /**
     * Whether the password shows as plain text; starts false and flips on each tap of the eye
     * icon.
     */
    private var mPwdVisibility = false

    override fun initView() {
        mEtAccount.setText(PreferencesHelper.getAccount())
        mEtPwd.setText(PreferencesHelper.getPassword())
    }

    override fun initData() {
    }

    override fun initListener() {
        setClickListener("mw_iv_pwd_visible") {
            mPwdVisibility = !mPwdVisibility
            mEtPwd.changeVisible(mPwdVisibility)
            (it as ImageView).setImageResource(
                ResourceUtils.getDrawableId(mActivity, if (mPwdVisibility) "mw_ic_pwd_visible" else "mw_ic_pwd_invisible")
            )
            // Puts the cursor after the last character once the field's visibility has changed.
            mEtPwd.setSelection(mEtPwd.length())
        }
        setClickListener("mw_tv_login") {
            login()
        }
        setClickListener("mw_tv_username_register") {
            DialogUtils.showUsernameRegDialog(mActivity)
            dismissAllowingStateLoss()
        }
        setClickListener("mw_tv_mobile_register") {
            DialogUtils.showMobileRegDialog(mActivity)
            dismissAllowingStateLoss()
        }
        setClickListener("mw_tv_one_key_register") {
            oneKeyRegister()
        }
        setClickListener("mw_tv_forget_pwd") {
            DialogUtils.showForgetPwdDialog(mActivity)
            dismissAllowingStateLoss()
        }
        setClickListener("mw_tv_agreement") {
            DialogUtils.showUserAgreementDialog(mActivity)
        }
        setClickListener("mw_tv_kf") {
            DialogUtils.showKfDialog(mActivity)
        }
        setClickListener("mw_iv_close") {
            // The callback is told before the dialog goes; with no callback set, nothing is
            // reported.
            CallbackManager.instance.loginCallback?.onLoginCancel()
            dismissAllowingStateLoss()
        }
    }

    private fun login() {
        val account = input(mEtAccount, "请输入账号") ?: return
        val pwd = mEtPwd.text.toString().trim()
        if (!checkPwdLegal(pwd, mActivity)) {
            return
        }
        // Example: account abc and password x1y2z3 sign the text
        // username=abc&password=x1y2z3&appid= followed by APP_ID and then CLIENT_KEY with no
        // separator.
        val sign = MD5Util.md5("username=$account&password=$pwd&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        request(RetrofitClient.api.login(account, pwd, sign)) {
            // The trimmed password typed here is what gets stored; the response supplies only the
            // user info.
            onAccountLogin(mActivity, it, pwd)
            dismissAllowingStateLoss()
        }
    }

    private fun oneKeyRegister() {
        // 62 symbols: lowercase, uppercase and digits.
        val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        // Eight independent draws give a password such as K3x9QbZ0. It is sent to the server and
        // shown in the next dialog so the player can note it.
        val pwd = (1..8).map { chars.random() }.joinToString("")
        val sign = MD5Util.md5("password=$pwd&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        request(RetrofitClient.api.oneKeyRegister(pwd, sign)) {
            // Credentials are saved only once the player confirms in OneKeyRegisterDialog, which
            // calls onAccountLogin with this same password.
            DialogUtils.showOneKeyRegDialog(mActivity, pwd, it)
            dismissAllowingStateLoss()
        }
    }

    companion object {
        /**
         * 账号登录成功：保存账号，然后设置密码或选择小号
         */
        fun onAccountLogin(activity: Activity, userInfo: UserInfo, pwd: String) {
            PreferencesHelper.setAccount(userInfo.username)
            PreferencesHelper.setPassword(pwd)
            // A null mobile is stored as an empty string; ForgetPwdDialog later compares against
            // this stored value.
            PreferencesHelper.setMobile(userInfo.mobile ?: "")
            UserInfoDao(activity).apply {
                saveUser(userInfo.uid, userInfo.username, pwd)
                // The database is closed right after the one write.
                closeDataBase()
            }
            UserHelper.loginSuccess(userInfo)
            val setPwd = userInfo.set_password
            // Example: set_password with id 7 opens the set-password dialog; a null set_password
            // or an empty id goes to the small-username dialog instead.
            if (setPwd != null && !setPwd.id.isNullOrEmpty()) {
                DialogUtils.showSetPwdDialog(activity, setPwd)
            } else {
                DialogUtils.showSmallUsernameDialog(activity)
            }
        }
    }
}
