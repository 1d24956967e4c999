/*
 * Customer-service dialog that shows the QQ number from the server's init data and can open a QQ
 * chat with it. When the caller asks through newInstance, it also shows the current account name
 * and role.
 */
package com.belnotra.sysdk.ui.login

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.http.RoleInfoSubmitManager
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.utils.AppUtils

/**
 * 客服弹窗
 */
class KfDialog : BaseDialog() {

    override val layoutName = "mw_kf"

    /**
     * Read from arguments; a dialog made without newInstance gets false and hides the role line.
     */
    private val mShowRoleInfo by lazy { arguments?.getBoolean("show_role_info") ?: false }
    private val mQQ by lazy { SdkRepositoryInterface.getInstance().initEntity?.qq }

    override fun initView() {
        // A missing QQ number leaves the label with just its prefix.
        findView<TextView>("mw_tv_qq").text = "客服QQ：" + (mQQ ?: "")
        findView<TextView>("mw_tv_role_info").apply {
            visibility = if (mShowRoleInfo) View.VISIBLE else View.GONE
            text = "账号：${UserHelper.userInfo?.username}  角色：${RoleInfoSubmitManager.roleInfo?.roleNAME ?: ""}"
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        setClickListener("mw_tv_qq_chat") {
            AppUtils.toQQChat(mActivity, mQQ)
        }
        setClickListener("mw_iv_close") {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        /**
         * The flag goes into the dialog's arguments rather than a field, and mShowRoleInfo reads
         * it back from there.
         */
        fun newInstance(showRoleInfo: Boolean): KfDialog {
            val dialog = KfDialog()
            val bundle = Bundle()
            bundle.putBoolean("show_role_info", showRoleInfo)
            dialog.arguments = bundle
            return dialog
        }
    }
}
