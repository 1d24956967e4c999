/*
 * Drives the login flows end to end against the test server: account login, the agreement, three
 * kinds of registration, password reset by SMS, small accounts, real-name checks, token expiry,
 * notices and the storage permission. Tests type and click through the SDK's own dialogs by view
 * name, wait on the main looper for network answers, and confirm server-side effects with direct
 * API calls.
 */
package com.belnotra.sysdk

import android.Manifest
import android.content.pm.PackageManager
import android.widget.ListView
import android.widget.TextView
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.main.BelnoTraGame
import com.belnotra.sysdk.main.BelnoTraGameImpl
import com.belnotra.sysdk.ui.login.AddSmallUsernameDialog
import com.belnotra.sysdk.ui.login.ForgetPwdDialog
import com.belnotra.sysdk.ui.login.LoginDialog
import com.belnotra.sysdk.ui.login.MobileRegisterDialog
import com.belnotra.sysdk.ui.login.OneKeyRegisterDialog
import com.belnotra.sysdk.ui.login.RealNameDialog
import com.belnotra.sysdk.ui.login.SetPwdDialog
import com.belnotra.sysdk.ui.login.SmallUsernameDialog
import com.belnotra.sysdk.ui.login.UserAgreementDialog
import com.belnotra.sysdk.ui.login.UsernameRegisterDialog
import com.belnotra.sysdk.ui.user.NoticeDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.PreferencesHelper
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginTest : SdkTestBase() {

    /**
     * The callback records the uid of what it receives, which must equal the first small account's
     * app_uid from registration, so the game gets the small account.
     */
    @Test
    fun accountLoginGivesTheGameTheSmallAccount() {
        val appUid = registerOnServer("player01", "secret01").list[0].app_uid
        loginAccount("player01", "secret01").enterFirst()
        // The callback fires only after the enter request returns, so the test polls instead of
        // checking at once.
        waitFor("login callback") { events.isNotEmpty() }
        assertEquals(listOf("login:$appUid"), events)
        assertTrue(BelnoTraGame.isLogin())
        assertEquals("player01", PreferencesHelper.getAccount())
        dialog(NoticeDialog::class.java)
    }

    @Test
    fun emptyAccountIsRefusedBeforeAnyRequest() {
        // With both fields empty the click must stop at the account check and toast before any
        // request.
        openLogin().click("mw_tv_login")
        assertEquals("请输入账号", toast())
    }

    @Test
    fun agreementShowsTheServersText() {
        openLogin().click("mw_tv_agreement")
        val agreement = dialog(UserAgreementDialog::class.java).findView<TextView>("mw_tv_content")
        // The agreement body arrives from the server after the dialog opens, so only its start is
        // awaited.
        waitFor("agreement") { agreement.text.startsWith("用户协议") }
    }

    @Test
    fun usernameRegistrationLogsTheNewAccountIn() {
        openLogin().click("mw_tv_username_register")
        dialog(UsernameRegisterDialog::class.java).apply {
            type("mw_et_account", "newplayer")
            type("mw_et_pwd", "secret02")
            click("mw_tv_register")
        }
        // Username registration leads straight to the small-account list without the login dialog
        // again.
        dialog(SmallUsernameDialog::class.java)
        assertEquals("newplayer", UserHelper.userInfo!!.username)
        // A separate API login proves the account and password exist on the server, not only in
        // the SDK.
        assertEquals("newplayer", RetrofitClient.api.login("newplayer", "secret02", "").execute().body()!!.data!!.username)
    }

    @Test
    fun mobileRegistrationAsksForAPasswordThenLogsIn() {
        openLogin().click("mw_tv_mobile_register")
        dialog(MobileRegisterDialog::class.java).apply {
            type("mw_et_mobile", "13800138000")
            // getCode taps the code view, waits for the server to record a new code for that
            // number, and returns it.
            type("mw_et_code", getCode("13800138000"))
            click("mw_tv_register")
        }
        // Mobile registration takes no password up front, so the set-password dialog comes before
        // the list.
        dialog(SetPwdDialog::class.java).apply {
            type("mw_et_pwd", "secret03")
            type("mw_et_confirm_pwd", "secret03")
            click("mw_tv_ok")
        }
        dialog(SmallUsernameDialog::class.java)
        assertEquals("设置密码成功", toast())
        // The new password must log in by mobile number, and the returned account carries that
        // number.
        assertEquals("13800138000", RetrofitClient.api.login("13800138000", "secret03", "").execute().body()!!.data!!.mobile)
    }

    @Test
    fun oneKeyRegistrationShowsAWorkingPassword() {
        openLogin().click("mw_tv_one_key_register")
        val shown = dialog(OneKeyRegisterDialog::class.java)
        // Stripping the 账号： and 密码： prefixes leaves the generated username and password as shown.
        val username = shown.findView<TextView>("mw_tv_account").text.removePrefix("账号：").toString()
        val pwd = shown.findView<TextView>("mw_tv_pwd").text.removePrefix("密码：").toString()
        shown.click("mw_tv_enter_game")
        dialog(SmallUsernameDialog::class.java)
        assertEquals(username, UserHelper.userInfo!!.username)
        assertEquals(username, RetrofitClient.api.login(username, pwd, "").execute().body()!!.data!!.username)
    }

    @Test
    fun forgottenPasswordIsResetBySmsCode() {
        val login = openLogin()
        // The mobile account is made straight through the API with the code the server sent, so
        // only the reset runs in the UI.
        RetrofitClient.api.sendSms("13900139000", 1, "").execute()
        RetrofitClient.api.mobileRegister("13900139000", server.lastSmsCode("13900139000"), "").execute()
        login.click("mw_tv_forget_pwd")
        dialog(ForgetPwdDialog::class.java).apply {
            type("mw_et_mobile", "13900139000")
            type("mw_et_code", getCode("13900139000"))
            type("mw_et_pwd", "secret04")
            click("mw_tv_confirm")
        }
        dialog(LoginDialog::class.java)
        assertEquals("密码重置成功", toast())
        // The reset password now works, and a mobile-registered account's username equals its
        // number.
        assertEquals("13900139000", RetrofitClient.api.login("13900139000", "secret04", "").execute().body()!!.data!!.username)
    }

    @Test
    fun addedSmallAccountJoinsTheList() {
        registerOnServer("player01", "secret01")
        val list = loginAccount("player01", "secret01")
        list.click("mw_tv_add_small_username")
        dialog(AddSmallUsernameDialog::class.java).apply {
            type("mw_et_nick_name", "战士")
            click("mw_tv_confirm")
        }
        // Registration gave one small account; after the add the list must show two rows.
        waitFor("list") { list.findView<ListView>("mw_listView").adapter.count == 2 }
        // Order matters: the existing 小号1 first, the newly added one after it.
        assertEquals(listOf("小号1", "战士"), UserHelper.userInfo!!.list.map { it.nick_name })
    }

    @Test
    fun firstSmallAccountShowsWhenTheAccountHadNoList() {
        val info = registerOnServer("player01", "secret01")
        // The UserInfo passes through a JSON tree with its list field removed, so the local login
        // has no small-account list at all.
        UserHelper.loginSuccess(Gson().fromJson(Gson().toJsonTree(info).asJsonObject.apply { remove("list") }, UserInfo::class.java))
        DialogUtils.showSmallUsernameDialog(activity)
        val list = dialog(SmallUsernameDialog::class.java)
        list.click("mw_tv_add_small_username")
        dialog(AddSmallUsernameDialog::class.java).apply {
            type("mw_et_nick_name", "战士")
            click("mw_tv_confirm")
        }
        // The safe call on adapter covers a list view that had nothing to show before the first
        // add.
        waitFor("list") { list.findView<ListView>("mw_listView").adapter?.count == 2 }
    }

    @Test
    fun realNameIsAskedOnCode44ThenLogsIn() {
        // With this flag the server answers the enter request with code 44, which sends the SDK to
        // the real-name dialog.
        server.realNameRequired = true
        registerOnServer("player01", "secret01")
        loginAccount("player01", "secret01").enterFirst()
        dialog(RealNameDialog::class.java).apply {
            type("mw_et_name", "张三")
            type("mw_et_card_id", "110101199001011234")
            click("mw_tv_confirm")
        }
        waitFor("login callback") { events.isNotEmpty() }
        // Passing the real-name check records the real name and completes the login that was held
        // back.
        assertTrue(UserHelper.isRealName)
        assertEquals("login:" + UserHelper.smallUserInfo!!.app_uid, events[0])
    }

    @Test
    fun expiredTokenLogsOutAndReopensLogin() {
        registerOnServer("player01", "secret01")
        val list = loginAccount("player01", "secret01")
        // A second API login makes the server reject the token the SDK holds, so entering the
        // small account must fail.
        RetrofitClient.api.login("player01", "secret01", "").execute()
        list.enterFirst()
        // The rejected token clears the local user and reopens login, while the game gets no
        // event.
        waitFor("login dialog") { UserHelper.userInfo == null && isShown(LoginDialog::class.java) }
        assertTrue(events.isEmpty())
    }

    @Test
    fun noticesShowOnceAndNewOnesShowAgain() {
        playerLoggedIn()
        // The dialog marks notices as shown while building its text, which the checks below rely
        // on.
        dialog(NoticeDialog::class.java)
        val info = UserHelper.smallUserInfo!!
        // Shown today: notice 1 waits for tomorrow and the listed 2/3 notices are marked seen
        assertFalse(PreferencesHelper.isShowNotice1())
        assertFalse(info.isShowNoticeDialog())
        // A notice 2 that was not seen yet brings the dialog back
        val notice = info.notice_info2!![0]
        assertTrue(info.copy(notice_info2 = listOf(notice, notice.copy(id = "22"))).isShowNoticeDialog())
        // No notices at all: nothing to show
        assertFalse(info.copy(notice_info1 = null, notice_info2 = null, notice_info3 = null).isShowNoticeDialog())
    }

    @Test
    fun grantedPermissionOpensLoginAndReportsToTheGame() {
        initSdk()
        // No storage permission is granted here, so login first asks for it and shows no dialog.
        BelnoTraGame.login(activity, loginCallback)
        assertFalse(isShown(LoginDialog::class.java))
        assertEquals(BelnoTraGameImpl.CODE_LOGIN_PERMISSION, shadowOf(activity).lastRequestedPermission.requestCode)
        // Forwarding a granted answer resumes login and opens the dialog; closing it reports
        // cancel to the game.
        BelnoTraGame.onRequestPermissionsResult(activity, BelnoTraGameImpl.CODE_LOGIN_PERMISSION,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        dialog(LoginDialog::class.java).click("mw_iv_close")
        assertEquals(listOf("cancel"), events)
    }

    @Test
    fun deniedPermissionOnlyToasts() {
        initSdk()
        BelnoTraGame.login(activity, loginCallback)
        BelnoTraGame.onRequestPermissionsResult(activity, BelnoTraGameImpl.CODE_LOGIN_PERMISSION,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        // A denied answer ends with this toast and never opens the login dialog.
        assertEquals("部分必要权限申请未通过，请允许后再行登录", toast())
        assertFalse(isShown(LoginDialog::class.java))
    }
}
