/*
 * Collects a name and an ID card number, signs them and submits them for real-name verification,
 * then marks the user as verified. The flow depends on whether newInstance received a
 * SmallUsername. If it did, a successful check or the "later" button goes on to log that
 * sub-account in. If it did not, success goes back to the account dialog, and the back button is
 * shown instead of "later". The sub-account login handles an expired token by logging out and
 * reopening login. On success it stores the result and may show the notice dialog.
 */
package com.belnotra.sysdk.ui.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.SmallUsername
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util

class RealNameDialog : BaseDialog() {

    /**
     * Resolved on first use, which only happens from click handlers, after the layout exists.
     */
    private val mEtName by lazy { findView<EditText>("mw_et_name") }
    private val mEtCardId by lazy { findView<EditText>("mw_et_card_id") }

    /**
     * Null when newInstance got no sub-account, because no arguments bundle is attached then.
     */
    private val mSmallUsername: SmallUsername? by lazy { arguments?.getSerializable("small_username") as? SmallUsername }

    /**
     * 实名认证
     */
    private fun realName() {
        val name = mEtName.text.toString().trim()
        if (name.isEmpty()) {
            showToast("请输入姓名")
            return
        }
        val cardId = mEtCardId.text.toString().trim()
        if (cardId.isEmpty()) {
            showToast("请输入身份证号码")
            return
        }
        // The signed text is the fields in this fixed order, with the client key appended without
        // a separator, so reordering either changes the hash; a null uid is written as "null".
        val sign = MD5Util.md5("uid=${UserHelper.userInfo?.uid}&real_name=$name&id_card=$cardId&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        request(RetrofitClient.api.realName(name, cardId, sign), codeSuccessBlock = {
            showToast("实名认证成功！")
            UserHelper.isRealName = true
            if (mSmallUsername != null) {
                // Verification done for a pending sub-account, so continue straight into its
                // login.
                smallUsernameLogin()
            } else {
                dismissAllowingStateLoss()
                DialogUtils.showAccountDialog(mActivity)
            }
        })
    }

    /**
     * 小用户登录
     */
    private fun smallUsernameLogin() {
        // 小用户登录请求签名
        val sign = MD5Util.md5("uid=${UserHelper.userInfo?.uid}&app_uid=${mSmallUsername?.app_uid}&token=${UserHelper.userInfo?.token}&appid=${SdkConstants.APP_ID}&system=${SdkConstants.SYSTEM}&machine_code=${DeviceConstant.mathine_code}${SdkConstants.CLIENT_KEY}")
        // Only token-expiry errors are handled here; any other error leaves this dialog open.
        request(RetrofitClient.api.smallUsernameLogin(app_uid = mSmallUsername?.app_uid ?: "", type = "0", sign = sign), errorBlock = {
            if (it.isTokenOutDate()) {    // token过期，重新登录
                // Close this dialog before clearing the session and opening login.
                dismissAllowingStateLoss()
                UserHelper.logout()
                DialogUtils.showLoginDialog(mActivity)
            }
        }, block = {
            UserHelper.smallUsernameLoginSuccess(it)
            dismissAllowingStateLoss()
            if (it.isShowNoticeDialog()) {    // 显示公告弹窗
                DialogUtils.showNoticeDialog(mActivity)
            }
        })
    }

    override val layoutName = "mw_real_name"

    override fun initData() {
    }

    override fun initListener() {
        setClickListener("mw_tv_confirm") {
            realName()
        }
        // Skips verification; reachable only when a sub-account was passed, per initView.
        setClickListener("mw_tv_later") {
            smallUsernameLogin()
        }
        // Shown only without a sub-account, returning to the account dialog.
        setClickListener("mw_iv_back") {
            dismissAllowingStateLoss()
            DialogUtils.showAccountDialog(mActivity)
        }
    }

    override fun initView() {
        // "Later" and back are mutually exclusive: exactly one is visible.
        findView<TextView>("mw_tv_later").visibility = if (mSmallUsername != null) View.VISIBLE else View.GONE
        findView<ImageView>("mw_iv_back").visibility = if (mSmallUsername == null) View.VISIBLE else View.GONE
    }

    override val cancelAble = false

    companion object {
        /**
         * @param smallUsername 小用户
         */
        fun newInstance(smallUsername: SmallUsername? = null): RealNameDialog {
            val dialog = RealNameDialog()
            // Leaving arguments unset is what makes mSmallUsername null.
            if (smallUsername != null) {
                val bundle = Bundle()
                bundle.putSerializable("small_username", smallUsername)
                dialog.arguments = bundle
            }
            return dialog
        }
    }
}
