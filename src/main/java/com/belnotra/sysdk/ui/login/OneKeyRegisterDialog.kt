/*
 * Shows the account and generated password from a one-key registration. When the player taps enter
 * game, it finishes the login with them through LoginDialog.onAccountLogin.
 */
package com.belnotra.sysdk.ui.login

import android.os.Bundle
import android.widget.TextView
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.ui.base.BaseDialog

/**
 * 一键注册成功，展示账号密码
 */
class OneKeyRegisterDialog : BaseDialog() {

    override val layoutName = "mw_one_key_register"
    /**
     * With cancelAble false and a single button, enter game is the only exit this class wires up.
     */
    override val cancelAble = false

    private val mPwd by lazy { arguments?.getString("pwd") ?: "" }
    /**
     * Assumes newInstance set user_info; otherwise the cast fails on first use.
     */
    private val mUserInfo by lazy { arguments?.getSerializable("user_info") as UserInfo }

    override fun initView() {
        findView<TextView>("mw_tv_account").text = "账号：" + mUserInfo.username
        findView<TextView>("mw_tv_pwd").text = "密码：" + mPwd
    }

    override fun initData() {
    }

    override fun initListener() {
        setClickListener("mw_tv_enter_game") {
            LoginDialog.onAccountLogin(mActivity, mUserInfo, mPwd)
            dismissAllowingStateLoss()
        }
    }

    companion object {
        fun newInstance(pwd: String, userInfo: UserInfo): OneKeyRegisterDialog {
            val dialog = OneKeyRegisterDialog()
            val bundle = Bundle()
            bundle.putString("pwd", pwd)
            bundle.putSerializable("user_info", userInfo)
            dialog.arguments = bundle
            return dialog
        }
    }
}
