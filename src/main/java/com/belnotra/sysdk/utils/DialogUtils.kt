/*
 * Gives each SDK dialog a one-line entry point that takes the host Activity and shows the dialog
 * at once. Each dialog is created either by its constructor or by a newInstance factory that
 * receives the caller's arguments unchanged. No state is kept between calls, so every call creates
 * a new dialog object. Only the first three functions carry @JvmStatic; Java callers reach the
 * others through DialogUtils.INSTANCE.
 */
package com.belnotra.sysdk.utils

import android.app.Activity
import android.widget.TextView

import com.belnotra.sysdk.entity.ActivityEntity
import com.belnotra.sysdk.entity.SetPwdEntity
import com.belnotra.sysdk.entity.SmallUsername
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.ui.login.ForgetPwdDialog
import com.belnotra.sysdk.ui.login.KfDialog
import com.belnotra.sysdk.ui.login.LoginDialog
import com.belnotra.sysdk.ui.login.LoginSuccessDialog
import com.belnotra.sysdk.ui.login.MobileRegisterDialog
import com.belnotra.sysdk.ui.login.OneKeyRegisterDialog
import com.belnotra.sysdk.ui.login.RealNameDialog
import com.belnotra.sysdk.ui.login.SetPwdDialog
import com.belnotra.sysdk.ui.login.SmallUsernameDialog
import com.belnotra.sysdk.ui.login.UserAgreementDialog
import com.belnotra.sysdk.ui.login.UsernameRegisterDialog
import com.belnotra.sysdk.ui.user.AccountDialog
import com.belnotra.sysdk.ui.user.ActivityDetailDialog
import com.belnotra.sysdk.ui.user.ActivityDialog
import com.belnotra.sysdk.ui.user.BindMobileDialog
import com.belnotra.sysdk.ui.user.FanLiDialog
import com.belnotra.sysdk.ui.user.FloatHomeDialog
import com.belnotra.sysdk.ui.user.GiftDetailDialog
import com.belnotra.sysdk.ui.user.GiftListDialog
import com.belnotra.sysdk.ui.user.KaiFuDialog
import com.belnotra.sysdk.ui.user.ModifyPwdByMobileDialog
import com.belnotra.sysdk.ui.user.ModifyPwdDialog
import com.belnotra.sysdk.ui.user.NoticeDialog
import com.belnotra.sysdk.ui.user.PayListDialog
import com.belnotra.sysdk.ui.user.QuestionDialog
import com.belnotra.sysdk.widget.CommonDialog

import kotlin.jvm.JvmStatic

object DialogUtils {

    /**
     * With the defaults, the dialog is cancelable, its confirm button reads 确定 and the listener
     * ignores both of its arguments. The listener receives the button's TextView and the dialog.
     */
    @JvmStatic
    fun showCommonDialog(
        activity:Activity,
        title:String,
        msg:String,
        cancelable:Boolean = true,
        confirmText:String="确定",
        confirmListener:  ((tv: TextView, dialog: CommonDialog) -> Unit) = { _, _ -> }
    ) {
        // The listener is attached inside apply before show runs, so it is already in place when
        // the dialog appears.
        CommonDialog.newInstance(title,msg,cancelable,confirmText = confirmText).apply {
            setConfirmListener(confirmListener)
        }.show(activity)
    }

    @JvmStatic
    fun showFloatHomeDialog(activity:Activity) {
        FloatHomeDialog().show(activity)
    }

    @JvmStatic
    fun showLoginDialog(activity:Activity) {
        LoginDialog().show(activity)
    }

    fun showAccountDialog(activity:Activity) {
        AccountDialog().show(activity)
    }

    /**
     * The entity is passed to the factory as given.
     */
    fun showActivityDetailDialog(activity:Activity , activityEntity: ActivityEntity) {
        ActivityDetailDialog.newInstance(activityEntity).show(activity)
    }

    fun showActivityDialog(activity:Activity) {
        ActivityDialog().show(activity)
    }

    /**
     * fromType and pid go unchanged into the factory; pid may be omitted and then defaults to
     * null.
     */
    fun showBindMobileDialog(activity:Activity , fromType:Int,pid: String? = null) {
        BindMobileDialog.newInstance(fromType,pid).show(activity)
    }

    fun showFanLiDialog(activity:Activity) {
        FanLiDialog().show(activity)
    }

    /**
     * The feedback entry point opens QuestionDialog, so the function name and the class name
     * differ.
     */
    fun showFeedbackDialog(activity:Activity) {
        QuestionDialog().show(activity)
    }

    fun showForgetPwdDialog(activity:Activity) {
        ForgetPwdDialog().show(activity)
    }

    /**
     * The id string goes straight into the factory.
     */
    fun showGiftDetailDialog(activity:Activity, id:String) {
        GiftDetailDialog.newInstance(id).show(activity)
    }

    fun showGiftListDialog(activity:Activity) {
        GiftListDialog().show(activity)
    }

    fun showKaiFuDialog(activity:Activity) {
        KaiFuDialog().show(activity)
    }

    /**
     * showRoleInfo defaults to false and is the only value handed to the factory.
     */
    fun showKfDialog(activity:Activity, showRoleInfo:Boolean = false) {
        KfDialog.newInstance(showRoleInfo).show(activity)
    }

    fun showLoginSuccessDialog(activity:Activity) {
        LoginSuccessDialog().show(activity)
    }

    fun showMobileRegDialog(activity:Activity) {
        MobileRegisterDialog().show(activity)
    }

    fun showModifyPwdByMobileDialog(activity:Activity) {
        ModifyPwdByMobileDialog().show(activity)
    }

    fun showModifyPwdDialog(activity:Activity) {
        ModifyPwdDialog().show(activity)
    }

    /**
     * Uses a no-argument factory rather than the constructor.
     */
    fun showNoticeDialog(activity:Activity) {
        NoticeDialog.newInstance().show(activity)
    }

    /**
     * pwd and userInfo go to the factory as given, with no checks here.
     */
    fun showOneKeyRegDialog(activity:Activity, pwd:String, userInfo: UserInfo) {
        OneKeyRegisterDialog.newInstance(pwd,userInfo).show(activity)
    }

    fun showPayListDialog(activity:Activity) {
        PayListDialog().show(activity)
    }

    /**
     * smallUsername may be null, which is also its default.
     */
    fun showRealNameDialog(activity:Activity, smallUsername: SmallUsername? = null) {
        RealNameDialog.newInstance(smallUsername).show(activity)
    }

    /**
     * The entity is required here; unlike the optional arguments above, it has no default.
     */
    fun showSetPwdDialog(activity:Activity, setPwdEntity: SetPwdEntity) {
        SetPwdDialog.newInstance(setPwdEntity).show(activity)
    }

    /**
     * Like the notice dialog, this one is built through a no-argument factory.
     */
    fun showSmallUsernameDialog(activity:Activity) {
        SmallUsernameDialog.newInstance().show(activity)
    }

    fun showUserAgreementDialog(activity:Activity) {
        UserAgreementDialog().show(activity)
    }

    fun showUsernameRegDialog(activity:Activity) {
        UsernameRegisterDialog().show(activity)
    }
}
