/*
 * Account center dialog that shows the username, the masked bound phone and the real-name state.
 * Each button routes to the bind/unbind, password, real-name or payment-list dialog, and the
 * dialog closes itself as it goes. Back returns to the float home dialog.
 */
package com.belnotra.sysdk.ui.user

import android.widget.TextView
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils

class AccountDialog : BaseDialog() {

    override val layoutName = "mw_account"

    /**
     * A getter, so each click reads the current binding rather than the value at opening.
     */
    private val mMobile: String? get() = UserHelper.userInfo?.mobile

    override fun initView() {
        findView<TextView>("mw_tv_username").text = "账号：" + UserHelper.userInfo?.username
        val mobile = mMobile
        // Example: 13800001234 shows as 138****1234; a number shorter than eight characters keeps
        // only its first three.
        findView<TextView>("mw_tv_mobile").text = if (mobile.isNullOrEmpty()) "未绑定" else mobile.take(3) + "****" + mobile.drop(7)
        findView<TextView>("mw_tv_bind_mobile").text = if (mobile.isNullOrEmpty()) "绑定手机" else "解绑手机"
        findView<TextView>("mw_tv_real_name").text = if (UserHelper.isRealName) "已实名" else "去实名"
    }

    override fun initListener() {
        setClickListener("mw_iv_back") { onBackPressed() }
        setClickListener("mw_tv_bind_mobile") {
            DialogUtils.showBindMobileDialog(mActivity,
                if (mMobile.isNullOrEmpty()) BindMobileDialog.FROM_ACCOUNT else BindMobileDialog.FROM_UNBIND)
            dismissAllowingStateLoss()
        }
        setClickListener("mw_tv_modify_pwd") {
            DialogUtils.showModifyPwdDialog(mActivity)
            dismissAllowingStateLoss()
        }
        setClickListener("mw_tv_modify_pwd_by_mobile") {
            if (mMobile.isNullOrEmpty()) {
                // Changing the password by SMS needs a bound number, so without one the dialog
                // stays open with a hint.
                showToast("请先绑定手机")
            } else {
                DialogUtils.showModifyPwdByMobileDialog(mActivity)
                dismissAllowingStateLoss()
            }
        }
        setClickListener("mw_tv_real_name") {
            // Once the account is verified, the button does nothing.
            if (!UserHelper.isRealName) {
                DialogUtils.showRealNameDialog(mActivity)
                dismissAllowingStateLoss()
            }
        }
        setClickListener("mw_tv_pay_list") {
            DialogUtils.showPayListDialog(mActivity)
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        DialogUtils.showFloatHomeDialog(mActivity)
        dismissAllowingStateLoss()
    }
}
