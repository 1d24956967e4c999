/*
 * Drives the user-centre screens that open from the floating ball, using a logged-in player01
 * account. Each test opens a dialog, types into fields and clicks views by resource name. It then
 * checks the text the SDK shows, the SDK's shared singletons (FloatViewManager, UserHelper,
 * PreferencesHelper, SdkConstants), or what the stub server stored. Where a test needs a
 * precondition such as a bound mobile, it calls RetrofitClient directly, so the UI is used only
 * for the step under test. Server replies arrive asynchronously, so assertions that depend on one
 * first wait on a condition.
 */
package com.belnotra.sysdk

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.belnotra.sysdk.callback.PayCallback
import com.belnotra.sysdk.callback.SwitchAccountCallback
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.main.BelnoTraGame
import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.stub.SdkServer
import com.belnotra.sysdk.ui.login.KfDialog
import com.belnotra.sysdk.ui.login.RealNameDialog
import com.belnotra.sysdk.ui.user.AccountDialog
import com.belnotra.sysdk.ui.user.ActivityDialog
import com.belnotra.sysdk.ui.user.BindMobileDialog
import com.belnotra.sysdk.ui.user.FanLiDialog
import com.belnotra.sysdk.ui.user.FloatHomeDialog
import com.belnotra.sysdk.ui.user.GiftDetailDialog
import com.belnotra.sysdk.ui.user.GiftListDialog
import com.belnotra.sysdk.ui.user.KaiFuDialog
import com.belnotra.sysdk.ui.user.ModifyPwdByMobileDialog
import com.belnotra.sysdk.ui.user.ModifyPwdDialog
import com.belnotra.sysdk.ui.user.PayListDialog
import com.belnotra.sysdk.ui.user.QuestionDialog
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.PreferencesHelper
import com.belnotra.sysdk.widget.CommonDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class UserCentreTest : SdkTestBase() {

    /**
     * Logs the player in and checks that the floating ball is attached to the window before
     * tapping it. The home dialog it returns is the starting point for most tests below.
     */
    private fun openHome(): FloatHomeDialog {
        playerLoggedIn()
        val ball = FloatViewManager.getInstance().mFloatView.mFloatLayout
        assertTrue(ball.isAttachedToWindow)
        ball.performClick()
        return dialog(FloatHomeDialog::class.java)
    }

    /**
     * Binds the number through the API instead of the UI. Type 2 is the code that the stub's
     * bindMobile consumes, and its value is read back with lastSmsCode. The cached userInfo is
     * then given the same number, so the SDK side agrees with the server before the account
     * screens open.
     */
    private fun bindOnServer() {
        RetrofitClient.api.sendSms("13812345678", 2, "").execute()
        RetrofitClient.api.bindMobile("13812345678", server.lastSmsCode("13812345678"), "").execute()
        UserHelper.userInfo!!.mobile = "13812345678"
    }

    private fun FloatHomeDialog.text(id: String) = findView<TextView>(id).text.toString()

    @Test
    fun floatBallOpensHomeWithTheAccount() {
        val home = openHome()
        assertEquals("用户名：player01", home.text("mw_tv_username"))
        assertEquals("去绑定", home.text("mw_tv_mobile"))
        assertEquals("平台币：100", home.text("mw_tv_platform_money"))
    }

    @Test
    fun draggedBallStaysClosedAndATapOpensHome() {
        playerLoggedIn()
        val ball = FloatViewManager.getInstance().mFloatView.mFloatLayout
        // The ball follows the finger, so the touch stays on it while the raw point moves
        fun touch(action: Int, rawX: Float) = ball.dispatchTouchEvent(
            MotionEvent.obtain(0, 0, action, rawX, 300f, 0).apply { offsetLocation(1 - rawX, -299f) })
        // The event's local point stays at (1, 1) inside the ball while its raw point moves. For
        // example, raw x 400 is offset by -399 and raw y 300 by -299. Going from raw x 100 to 400
        // is a 300-pixel drag, which must not open home. The later press and release at the same
        // point is a tap, which must open it.
        touch(MotionEvent.ACTION_DOWN, 100f)
        touch(MotionEvent.ACTION_MOVE, 400f)
        touch(MotionEvent.ACTION_UP, 400f)
        assertFalse(isShown(FloatHomeDialog::class.java))
        touch(MotionEvent.ACTION_DOWN, 100f)
        touch(MotionEvent.ACTION_UP, 100f)
        dialog(FloatHomeDialog::class.java)
    }

    @Test
    fun portraitGamesGetThePortraitHome() {
        playerLoggedIn()
        // The value is set after login but before the tap, so it only affects how the home dialog
        // picks its layout; 2 is the value this test expects to give mw_float_home.
        SdkConstants.SCREEN_TYPE = 2
        FloatViewManager.getInstance().mFloatView.mFloatLayout.performClick()
        val home = dialog(FloatHomeDialog::class.java)
        assertEquals("mw_float_home", home.layoutName)
        assertEquals("用户名：player01", home.text("mw_tv_username"))
    }

    @Test
    fun hideBallRemovesTheView() {
        // Hiding asks for confirmation first; only after confirming must the ball be detached.
        openHome().click("mw_tv_hide_float")
        dialog(CommonDialog::class.java).click("mw_tv_confirm")
        assertFalse(FloatViewManager.getInstance().mFloatView.mFloatLayout.isAttachedToWindow)
    }

    @Test
    fun switchAccountLogsOutThenTellsTheGame() {
        // The callback records isLogin() at the moment it runs. A false result therefore proves
        // the logout finished before the game was told. Null would mean the callback never ran.
        var loggedInWhenCalled: Boolean? = null
        BelnoTraGame.registerSwitchAccountCallback(object : SwitchAccountCallback {
            override fun onSwitchAccount() {
                loggedInWhenCalled = BelnoTraGame.isLogin()
            }
        })
        openHome().click("mw_switch_account")
        dialog(CommonDialog::class.java).click("mw_tv_confirm")
        assertEquals(false, loggedInWhenCalled)
        // Switching account also takes the floating ball off the window.
        assertFalse(FloatViewManager.getInstance().mFloatView.mFloatLayout.isAttachedToWindow)
    }

    @Test
    fun boundMobileIsShownMasked() {
        openHome().click("mw_tv_mobile")
        dialog(BindMobileDialog::class.java).apply {
            type("mw_et_mobile", "13812345678")
            type("mw_et_code", getCode("13812345678"))
            click("mw_tv_confirm")
        }
        // The wait is on the cached account, because the bind reply comes back asynchronously;
        // home is read only once the cache holds the number.
        waitFor("home") { UserHelper.userInfo!!.mobile != null }
        // The middle four digits are masked: 13812345678 becomes 138****5678.
        assertEquals("138****5678", dialog(FloatHomeDialog::class.java).text("mw_tv_mobile"))
    }

    @Test
    fun unbindClearsTheMobile() {
        val home = openHome()
        // The account is bound on the server after home is open, and the account screen opened
        // next finds it bound. The stub's unbind accepts only the number that is already bound, so
        // the same number is typed again.
        bindOnServer()
        home.click("mw_tv_to_account")
        dialog(AccountDialog::class.java).click("mw_tv_bind_mobile")
        dialog(BindMobileDialog::class.java).apply {
            type("mw_et_mobile", "13812345678")
            type("mw_et_code", getCode("13812345678"))
            click("mw_tv_confirm")
        }
        // Success shows up as the cached mobile turning null and the account screen showing 未绑定.
        waitFor("unbound") { UserHelper.userInfo!!.mobile == null }
        assertEquals("未绑定", dialog(AccountDialog::class.java).findView<TextView>("mw_tv_mobile").text.toString())
    }

    @Test
    fun changedPasswordLogsIn() {
        openHome().click("mw_tv_to_account")
        dialog(AccountDialog::class.java).click("mw_tv_modify_pwd")
        dialog(ModifyPwdDialog::class.java).apply {
            // The old password must be the account's current one, since the stub rejects a wrong
            // old password with 原密码错误.
            type("mw_et_old_pwd", "secret01")
            type("mw_et_pwd", "changed01")
            click("mw_tv_confirm")
        }
        dialog(AccountDialog::class.java)
        // Both sides are checked: the password saved on the device, and a fresh login against the
        // server with the new one.
        assertEquals("changed01", PreferencesHelper.getPassword())
        assertEquals("player01", RetrofitClient.api.login("player01", "changed01", "").execute().body()!!.data!!.username)
    }

    @Test
    fun passwordChangedByCodeToTheBoundMobile() {
        val home = openHome()
        bindOnServer()
        home.click("mw_tv_to_account")
        dialog(AccountDialog::class.java).click("mw_tv_modify_pwd_by_mobile")
        dialog(ModifyPwdByMobileDialog::class.java).apply {
            // Only the code and the new password are typed, because the stub takes the number from
            // the account's bound mobile and consumes the type 4 code for it.
            type("mw_et_code", getCode("13812345678"))
            type("mw_et_pwd", "changed02")
            click("mw_tv_confirm")
        }
        dialog(AccountDialog::class.java)
        assertEquals("player01", RetrofitClient.api.login("player01", "changed02", "").execute().body()!!.data!!.username)
    }

    @Test
    fun realNameLaterThenFromTheAccount() {
        // With realNameRequired set, the stub's small-account login can answer code 44 for an
        // account that has no real name. Choosing later must still deliver the login callback
        // while isRealName stays false. The account screen then completes real-name with an
        // 18-character ID number, the only length the stub accepts.
        server.realNameRequired = true
        registerOnServer("player01", "secret01")
        loginAccount("player01", "secret01").enterFirst()
        dialog(RealNameDialog::class.java).click("mw_tv_later")
        waitFor("login callback") { events.isNotEmpty() }
        assertFalse(UserHelper.isRealName)
        DialogUtils.showAccountDialog(activity)
        dialog(AccountDialog::class.java).click("mw_tv_real_name")
        dialog(RealNameDialog::class.java).apply {
            type("mw_et_name", "张三")
            type("mw_et_card_id", "110101199001011234")
            click("mw_tv_confirm")
        }
        waitFor("real name") { UserHelper.isRealName }
        assertEquals("已实名", dialog(AccountDialog::class.java).findView<TextView>("mw_tv_real_name").text.toString())
    }

    @Test
    fun receivedGiftShowsItsCode() {
        openHome().click("mw_tv_gift")
        val list = dialog(GiftListDialog::class.java).findView<ListView>("mw_listView")
        // The stub seeds two gifts; the first row is clicked only once both are listed.
        waitFor("gifts") { list.adapter.count == 2 }
        list.performItemClick(null, 0, 0)
        val detail = dialog(GiftDetailDialog::class.java)
        val code = detail.findView<TextView>("mw_tv_code")
        // The detail's name replacing the placeholder 礼包名称 shows that the detail reply has arrived
        // before receive is tapped.
        waitFor("detail") { detail.findView<TextView>("mw_tv_name").text != "礼包名称" }
        detail.click("mw_tv_receive")
        waitFor("code") { code.text.startsWith("礼包码：BT") }
        // Receiving makes the stub issue a code starting with BT. The shown code must equal what
        // the API returns for gift 1 afterwards.
        assertEquals("礼包码：${RetrofitClient.api.getGiftDetail("1", "").execute().body()!!.data!!.code}", code.text.toString())
    }

    @Test
    fun serverOpeningsAreListed() {
        openHome().click("mw_tv_kaifu")
        val list = dialog(KaiFuDialog::class.java).findView<ListView>("mw_listView")
        // The stub seeds three server openings.
        waitFor("openings") { list.adapter.count == 3 }
    }

    @Test
    fun failedActivitiesLoadRetriesOnTap() {
        val home = openHome()
        // Stopping the server makes the first load fail with the network toast and leave the state
        // label visible, which is what the retry tap is on.
        server.stop()
        home.click("mw_tv_activity")
        dialog(ActivityDialog::class.java).apply {
            waitFor("failure") { toast() == "当前的网络不给力，请检查网络连接！" }
            assertEquals(View.VISIBLE, findView<View>("mw_tv_state").visibility)
            // A new instance is assigned to server before the tap. start() points the https proxy
            // properties at it, so the retry reaches it.
            server = SdkServer.start()
            click("mw_tv_state")
            // The stub pages activities two at a time, so a count of 3 means both pages loaded:
            // page 1 gives rows 0 to 1 and page 2 gives row 2.
            waitFor("both pages") { findView<ListView>("mw_listView").adapter.count == 3 }
        }
    }

    @Test
    fun feedbackIsStored() {
        openHome().click("mw_tv_feedback")
        dialog(QuestionDialog::class.java).apply {
            type("mw_et_content", "充值没到账")
            click("mw_tv_commit")
        }
        waitFor("feedback") { server.feedback.isNotEmpty() }
        // The stored feedback row is read back on the server by its content key.
        assertEquals("充值没到账", server.feedback[0]["content"])
    }

    @Test
    fun rebateIsAskedForTheLastReportedRole() {
        val home = openHome()
        // The role is reported before the rebate is asked for, since the rebate carries the last
        // reported role; the assertion expects role() to give role id r100.
        BelnoTraGame.submitRoleInfo(activity, role())
        home.click("mw_tv_fanli")
        dialog(FanLiDialog::class.java).apply {
            type("mw_et_amount", "648")
            click("mw_tv_commit")
        }
        waitFor("rebate") { server.rebates.isNotEmpty() }
        assertEquals("r100", server.rebates[0]["role_id"])
        assertEquals("648", server.rebates[0]["amount"])
    }

    @Test
    fun rechargeRecordsListTheOrders() {
        openHome()
        // Both callback outcomes are ignored. The stub creates the order unpaid and nothing calls
        // markPaid, so the row must show 未支付.
        payUntilOrder(object : PayCallback {
            override fun onPaySuccess() {}
            override fun onPayFail(msg: String) {}
        })
        DialogUtils.showAccountDialog(activity)
        dialog(AccountDialog::class.java).click("mw_tv_pay_list")
        val list = dialog(PayListDialog::class.java).findView<ListView>("mw_listView")
        waitFor("records") { list.adapter.count == 1 }
        // getView builds the first row directly, so its status text can be read without laying out
        // the list.
        val row = list.adapter.getView(0, null, list)
        assertEquals("未支付", row.findViewById<TextView>(com.belnotra.sysdk.utils.ResourceUtils.getViewId(activity, "mw_tv_status"))!!.text)
    }

    @Test
    fun serviceShowsTheQqFromInit() {
        openHome().click("mw_tv_kf")
        val kf = dialog(KfDialog::class.java)
        // The QQ number comes from the stub's init reply. Tapping chat must start an intent whose
        // data is the mqqwpa chat link with that number as uin.
        assertEquals("客服QQ：800012345", kf.findView<TextView>("mw_tv_qq").text.toString())
        kf.click("mw_tv_qq_chat")
        started { it.dataString == "mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1" }
    }

    @Test
    fun helperAppRebateOffersItsDownloadWhenMissing() {
        openHome().click("mw_tv_to_fanli")
        dialog(CommonDialog::class.java).click("mw_tv_confirm")
        // The download page is the box_url from init; confirming must start an ACTION_VIEW intent
        // for it.
        started { it.action == Intent.ACTION_VIEW && it.dataString == "http://box.production.example/download.html" }
    }
}
