/*
 * Sets a password for the account described by the SetPwdEntity argument. Both fields are
 * validated, then the id, password and token are signed with MD5 and sent. On success the stored
 * password in the local database is updated, the dialog closes, and the sub-account dialog opens.
 * "Later" jumps straight to that dialog. Two eye icons each toggle the visibility of one field
 * independently.
 */
package com.belnotra.sysdk.ui.login

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserInfoDao
import com.belnotra.sysdk.entity.SetPwdEntity
import com.belnotra.sysdk.ext.changeVisible
import com.belnotra.sysdk.ext.checkPwdLegal
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils

/**
 * 设置密码弹窗
 */
class SetPwdDialog : BaseDialog() {

    /**
     * Read from the bundle newInstance always builds; its id and token feed both the sign and the
     * request.
     */
    private val mSetPwdEntity: SetPwdEntity by lazy { arguments?.getSerializable("key_set_pwd") as SetPwdEntity }
    private val mEtPwd by lazy { findView<EditText>("mw_et_pwd") }
    private val mEtConfirmPwd by lazy { findView<EditText>("mw_et_confirm_pwd") }

    // 密码是否可见
    private var mPwdVisibility = false
    /**
     * Each flag tracks one field; both start hidden.
     */
    private var mConfirmPwdVisibility = false

    /**
     * 设置密码
     */
    private fun setPwd() {
        val pwd = mEtPwd.text.toString().trim()
        // The first field goes through checkPwdLegal; the confirm field only gets the empty and
        // 6-character checks, since it must then equal the first anyway (e.g. "abc123" vs "abc124"
        // stops at the mismatch).
        if (!checkPwdLegal(pwd, mActivity)) {
            return
        }
        val confirmPwd = mEtConfirmPwd.text.toString().trim()
        if (confirmPwd.isEmpty()) {
            showToast("请输入密码")
            return
        }
        if (confirmPwd.length < 6) {
            showToast("确认密码长度不能小于6位")
            return
        }
        if (pwd != confirmPwd) {
            showToast("两次输入密码不一致")
            return
        }
        // Field order and the client key appended without a separator define the signed text;
        // changing either changes the hash.
        val sign = MD5Util.md5("id=${mSetPwdEntity.id}&password=$pwd&token=${mSetPwdEntity.token}&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        request(RetrofitClient.api.setPwd(mSetPwdEntity.id, pwd, mSetPwdEntity.token, sign), codeSuccessBlock = {
            showToast("设置密码成功")
            // 本地更新密码
            UserInfoDao(mActivity).apply {
                updatePwd(mSetPwdEntity.id, pwd)
                // The database helper is closed right after the single update.
                closeDataBase()
            }
            dismissAllowingStateLoss()
            DialogUtils.showSmallUsernameDialog(mActivity)
        })
    }

    override val layoutName = "mw_set_pwd"

    override fun initData() {
    }

    override fun initListener() {
        // 去设置
        setClickListener("mw_tv_ok") {
            setPwd()
        }
        // 以后再说
        setClickListener("mw_tv_later") {
            DialogUtils.showSmallUsernameDialog(mActivity)
            dismissAllowingStateLoss()
        }
        // 控制密码显示隐藏
        setClickListener("mw_iv_pwd_visible") {
            // Flip the flag, apply it to the field, then swap the icon to match.
            mPwdVisibility = !mPwdVisibility
            mEtPwd.changeVisible(mPwdVisibility)
            (it as ImageView).setImageResource(
                    ResourceUtils.getDrawableId(mActivity,
                            if (mPwdVisibility) "mw_ic_pwd_visible" else "mw_ic_pwd_invisible")
            )
            // Puts the caret back at the end of the text after the visibility change.
            mEtPwd.setSelection(mEtPwd.length())
        }
        // 控制确认密码显示隐藏
        setClickListener("mw_iv_confirm_pwd_visible") {
            mConfirmPwdVisibility = !mConfirmPwdVisibility
            mEtConfirmPwd.changeVisible(mConfirmPwdVisibility)
            (it as ImageView).setImageResource(
                    ResourceUtils.getDrawableId(mActivity,
                            if (mConfirmPwdVisibility) "mw_ic_pwd_visible" else "mw_ic_pwd_invisible")
            )
            mEtConfirmPwd.setSelection(mEtConfirmPwd.length())
        }
    }

    override fun initView() {
    }

    override val cancelAble = false

    companion object {
        /**
         * Always attaches the bundle, which mSetPwdEntity needs since it has no null fallback.
         */
        fun newInstance(setPwdEntity: SetPwdEntity): SetPwdDialog {
            val dialog = SetPwdDialog()
            val bundle = Bundle()
            bundle.putSerializable("key_set_pwd", setPwdEntity)
            dialog.arguments = bundle
            return dialog
        }
    }
}
