/*
 * Drives BelnoTraSDKPlugin the way the aggregation host does: host params and the current activity
 * are set on AbsSDKPlugin, and every host-facing result lands in hostEvents as "event:detail". The
 * tests cover login and its cancel, retrying a failed init, role reports, pay from the host's
 * JSON, switching account and releasing the float ball on destroy.
 */
package com.belnotra.sysdk

import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.ui.login.LoginDialog
import com.belnotra.sysdk.ui.user.FloatHomeDialog
import com.belnotra.sysdk.widget.CommonDialog
import com.zenvoza.usdk.api.GameInfo
import com.zenvoza.usdk.api.PayParams
import com.zenvoza.usdk.bridge.AbsSDKPlugin
import com.zenvoza.usdk.plugin.BelnoTraSDKPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The plug-in as the aggregation host drives it.
 */
class PluginTest : SdkTestBase() {
    /**
     * Each host callback appends "event:detail" here in arrival order; the login is always the
     * first entry once pluginLogin returns.
     */
    private val hostEvents = CopyOnWriteArrayList<String>()
    private lateinit var plugin: BelnoTraSDKPlugin

    @Before
    fun configureHost() {
        // The same app id and client key that initSdk uses, so the plug-in and direct calls talk
        // to the server as one app.
        AbsSDKPlugin.sdkParams = "{\"appid\":\"1001\",\"clientkey\":\"test-key\"}"
        AbsSDKPlugin.currentActivity = activity
        AbsSDKPlugin.listener = AbsSDKPlugin.Listener { event, detail -> hostEvents.add("$event:$detail") }
        plugin = BelnoTraSDKPlugin(activity)
        grantStorage()
    }

    private fun pluginLogin(): String {
        registerOnServer("player01", "secret01")
        // The plug-in's login takes the place of the game's login call inside loginAccount.
        loginAccount("player01", "secret01") { plugin.login(activity) }.enterFirst()
        waitFor("host login") { hostEvents.isNotEmpty() }
        return UserHelper.smallUserInfo!!.app_uid
    }

    @Test
    fun loginReachesTheHostWithItsUserId() {
        val appUid = pluginLogin()
        // The host sees the small account's app_uid with the usdk_ prefix.
        assertEquals(listOf("loginSuccess:usdk_$appUid"), hostEvents)
    }

    @Test
    fun cancelledLoginIsALoginFailure() {
        initSdk()
        plugin.login(activity)
        dialog(LoginDialog::class.java).click("mw_iv_close")
        // Closing the login dialog reaches the host as a login failure whose detail is
        // onLoginCancel.
        assertEquals(listOf("loginFailed:onLoginCancel"), hostEvents)
    }

    @Test
    fun failedInitIsRetriedByTheNextLogin() {
        // With no server, init fails and the retry dialog appears instead of login.
        server.stop()
        plugin.login(activity)
        dialog(CommonDialog::class.java)
        assertFalse(isShown(LoginDialog::class.java))
        // A new server lets the next login run init again and open the login dialog; assigning it
        // to server lets stopServer stop it after the test.
        server = com.belnotra.sysdk.stub.SdkServer.start()
        plugin.login(activity)
        dialog(LoginDialog::class.java)
    }

    @Test
    fun roleReportsAreEnterThenUpdateAndKeepValues() {
        pluginLogin()
        val uid = UserHelper.userInfo!!.uid
        plugin.onSubmitGameInfo(GameInfo("7", "七区", "r7", "法师", "10"))
        waitFor("first report") { server.lastRole(uid) != null }
        // The first report for a role is sent with dataType 3.
        assertEquals("3", server.lastRole(uid)["dataType"])
        // Empty strings in the second report keep the first report's values; only the level
        // changes and dataType becomes 4.
        plugin.onSubmitGameInfo(GameInfo("7", "", "", "", "11"))
        waitFor("second report") { server.lastRole(uid)["dataType"] == "4" }
        assertEquals(listOf("r7", "法师", "七区", "11"), listOf("roleID", "roleNAME", "serverNAME", "roleLevel").map { server.lastRole(uid)[it] })
    }

    @Test
    fun payWithTheServerAmountSucceeds() {
        pluginLogin()
        val (page, orderId) = payUntilOrder {
            // The host's JSON sets amount 600, and the order on the server must carry it
            // unchanged.
            plugin.pay(activity, PayParams("{\"amount\":600,\"extension\":\"e1\",\"productID\":\"p1\",\"productNAME\":\"月卡\"}"))
        }
        assertEquals("600", server.orders()[0]["amount"])
        started { it.dataString == "weixinpay://pay?order_id=$orderId" }
        server.markPaid(orderId)
        page.pause().resume()
        // Two events: the login first, then the pay result.
        waitFor("host pay") { hostEvents.size == 2 }
        // A successful pay reaches the host with an empty detail.
        assertEquals("paySuccess:", hostEvents[1])
    }

    @Test
    fun payWithANonNumericServerIdFails() {
        pluginLogin()
        // The server id s1 is not numeric, so the later pay fails at once with the message below.
        plugin.onSubmitGameInfo(GameInfo("s1", "一区", "r1", "勇者", "1"))
        plugin.pay(activity, PayParams("{\"amount\":6,\"extension\":\"\",\"productID\":\"p1\",\"productNAME\":\"钻石\"}"))
        assertEquals("payFailed:支付失败.", hostEvents[1])
    }

    @Test
    fun emptyServerPayDataDoesNothing() {
        pluginLogin()
        // Empty pay data adds no host event: the list still holds only the login.
        plugin.pay(activity, PayParams(""))
        assertEquals(1, hostEvents.size)
    }

    @Test
    fun switchAccountRestartsTheGame() {
        pluginLogin()
        // Tapping the float ball opens the home dialog.
        FloatViewManager.getInstance().mFloatView.mFloatLayout.performClick()
        dialog(FloatHomeDialog::class.java).click("mw_switch_account")
        // Confirming the switch asks the host to restart the app.
        dialog(CommonDialog::class.java).click("mw_tv_confirm")
        assertEquals("restartApp:", hostEvents[1])
    }

    @Test
    fun destroyReleasesTheFloatBall() {
        pluginLogin()
        plugin.onDestroy(activity)
        // onDestroy leaves the manager with no float view.
        assertNull(FloatViewManager.getInstance().mFloatView)
    }
}
