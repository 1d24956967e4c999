/*
 * Shows the floating-ball home panel for the current user. initView fills in the user name, a
 * masked mobile number and the platform-money balance from UserHelper, and initListener wires each
 * menu entry. Most entries open another dialog through DialogUtils and then dismiss this one,
 * while the contact, rebate-app and launch entries leave it open. Rebate and launch entries branch
 * on whether the app at Constant.MWZS_PACKAGE_NAME is installed, falling back to the box_url page.
 * Hiding the ball and switching account first ask for confirmation, and the confirm callback
 * closes both dialogs.
 */
package com.belnotra.sysdk.ui.user

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.common.constant.Constant
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.ResourceUtils

class FloatHomeDialog : BaseDialog() {


    private val tvHideFloat: TextView by lazy { findView<TextView>("mw_tv_hide_float") }
    private val mwDiv: View by lazy { findView("mw_div") }


    @SuppressLint("SetTextI18n")
    override fun initView() {
        val tvUserNameHome = findView<TextView>("mw_tv_username")
        val userInfo = UserHelper.userInfo
        // A null userInfo is concatenated as the text "null" rather than failing.
        tvUserNameHome.text = "用户名：" + userInfo?.username

        //绑定手机号
        val mobile = UserHelper.userInfo?.mobile
        val tvMobile = findView<TextView>("mw_tv_mobile")
        if (mobile.isNullOrEmpty()) {
            tvMobile.text = "去绑定"
        } else {
            // Keeps the first three characters and everything from index 7 on, so "12345678901"
            // becomes "123****8901". This assumes the stored number has at least seven characters.
            tvMobile.text = "${mobile.substring(0, 3)}****${mobile.substring(7)}"
        }

        // Only a bound number is recolored with mw_text_hint, so the bind prompt keeps the
        // layout's color.
        if (mobile != null && mobile.isNotEmpty()) {
            tvMobile.setTextColor(mActivity.getColor(ResourceUtils.getColorId(mActivity, "mw_text_hint")))
        }

        val tvPlatformMoney = findView<TextView>("mw_tv_platform_money")
        // A null smallUserInfo is also shown as "null".
        tvPlatformMoney.text = "平台币：${UserHelper.smallUserInfo?.platform_money}"
    }

    override fun initListener() {

        //关闭
        setClickListener("mw_iv_back") {
            dismissAllowingStateLoss()
        }
        //取消
        setClickListener("mw_tv_dismiss") {
            dismissAllowingStateLoss()
        }
        //申请返利
        setClickListener("mw_tv_fanli") {
            DialogUtils.showFanLiDialog(mActivity)
            dismissAllowingStateLoss()

        }
        //联系客服
        setClickListener("mw_tv_kf") {
            DialogUtils.showKfDialog(mActivity,true)

        }
        //去魔玩助手APP返利
        setClickListener("mw_tv_to_fanli") {
            // When the repository disables app rebates, this entry behaves like the contact entry.
            if (SdkRepositoryInterface.getInstance().isToAppRebate) {
                if (AppUtils.checkAppInstalled(mActivity, Constant.MWZS_PACKAGE_NAME)) {
                    showToBoxDialog()
                } else {
                    showDownloadBoxDialog()
                }
            } else {
                DialogUtils.showKfDialog(mActivity,true)
            }
        }

        //切换账号
        setClickListener("mw_switch_account") {
            switchAccount()
        }

        //启动魔玩助手，未安装时打开下载页
        setClickListener("mw_tv_launch_app") {
            launchApp()
        }

        //绑定手机号
        if (UserHelper.userInfo?.mobile.isNullOrEmpty()) {
            setClickListener("mw_tv_mobile") {
                DialogUtils.showBindMobileDialog(mActivity, 1)
                dismissAllowingStateLoss()
            }
        }

        //账号
        setClickListener("mw_tv_to_account") {
            DialogUtils.showAccountDialog(mActivity)
            dismissAllowingStateLoss()
        }

        //礼包
        setClickListener("mw_tv_gift") {
            DialogUtils.showGiftListDialog(mActivity)
            dismissAllowingStateLoss()
        }

        //专属反馈
        setClickListener("mw_tv_feedback") {
            DialogUtils.showFeedbackDialog(mActivity)
            dismissAllowingStateLoss()
        }

        //开服表
        setClickListener("mw_tv_kaifu") {
            DialogUtils.showKaiFuDialog(mActivity)
            dismissAllowingStateLoss()
        }

        //活动
        setClickListener("mw_tv_activity") {
            DialogUtils.showActivityDialog(mActivity)
            dismissAllowingStateLoss()
        }

        //隐藏悬浮球
        setClickListener("mw_tv_hide_float") {
            showHideFloatDialog()
        }
    }

    /**
     * Opens the installed app directly, or else sends the user to the box_url web page to get it.
     */
    private fun launchApp() {
        if (AppUtils.checkAppInstalled(mActivity, Constant.MWZS_PACKAGE_NAME)) {
            AppUtils.launchApp(mActivity, Constant.MWZS_PACKAGE_NAME)
        } else {
            AppUtils.toWeb(mActivity, SdkRepositoryInterface.getInstance().box_url)
        }
    }

    /**
     * 隐藏悬浮球
     */
    private fun showHideFloatDialog() {
        val message = "游戏内将不再显示悬浮球，退出游戏<br>重新登录即可恢复显示"
        DialogUtils.showCommonDialog(
            mActivity,
            "悬浮球隐藏",
            message, false,
            "隐藏"
        ) { view, dialog ->
            dialog.dismissAllowingStateLoss()
            // The float view is hidden before this panel closes, and both dialogs end up
            // dismissed.
            FloatViewManager.getInstance().hideFloatView()
            dismissAllowingStateLoss()
        }

    }

    /**
     * 跳转魔玩APP
     */
    private fun showToBoxDialog() {
        val message = "是否跳转魔玩助手APP申请返利？<br/>申请入口：我的-申请返利"
        DialogUtils.showCommonDialog(
            mActivity,
            "温馨提示", message
        ) { view, dialog ->
            if (checkBoxCompatibleAction()) {
                // If no activity resolves the custom action, startActivity throws, and the toast
                // asks for a newer version.
                try {
                    val intent = Intent()
                    intent.action = "action_sdk_fanli"
                    intent.putExtra("key_from", "from_sdk_fanli")
                    // The flag makes the activity start in a new task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    mActivity.startActivity(intent)
                } catch (e: Exception) {
                    showToast("请安装最新版助手")
                }
            } else {
                // Versions that fail the check are only launched, without the rebate action or
                // extra.
                AppUtils.launchApp(mActivity, Constant.MWZS_PACKAGE_NAME)
            }
            dialog.dismissAllowingStateLoss()
        }
    }


    /**
     * 提示下载APP
     */
    private fun showDownloadBoxDialog() {
        val message = "是否下载魔玩助手APP申请返利？"
        DialogUtils.showCommonDialog(
            mActivity,
            "温馨提示",
            message
        ) { view, dialog ->
            dialog.dismissAllowingStateLoss()
            view.text = "确认下载"
            AppUtils.toWeb(mActivity, SdkRepositoryInterface.getInstance().box_url)
        }

    }

    private fun switchAccount() {
        DialogUtils.showCommonDialog(
            mActivity,
            "切换账号",
            "确定切换账号？"
        ) { view, dialog ->
            dialog.dismissAllowingStateLoss()
            // The local user is cleared before the host's switch-account callback runs. If no
            // callback is registered, only the logout happens.
            UserHelper.logout()
            CallbackManager.instance.switchAccountCallback?.onSwitchAccount()
            dismissAllowingStateLoss()
        }
    }

    private fun checkBoxCompatibleAction(): Boolean {
        // getPackageInfo throws when the package is missing. The only caller runs after the
        // install check has passed.
        val pi =
            mActivity.packageManager.getPackageInfo(Constant.MWZS_PACKAGE_NAME, 0)
        // Version codes of 25 and above take the intent-action path, and 24 or below fall back to
        // a plain launch.
        return pi.versionCode > 24
    }

    override val layoutName: String get() {
        // A SCREEN_TYPE of 1 selects the landscape layout, and any other value selects the
        // portrait one.
        return if (SdkConstants.SCREEN_TYPE == 1) {
            "mw_float_home_landscape"
        } else {
            "mw_float_home"
        }
    }


    /**
     * Nothing is loaded here, because every displayed value is read in initView.
     */
    override fun initData() {
    }
}
