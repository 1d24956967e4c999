/*
 * Covers role reports and paying against the test server. payUntilOrder opens the pay page and
 * returns it with the order id; each test then checks the intent the page launches, marks the
 * order paid or leaves it, and pauses and resumes the page, after which the outcome reaches the
 * PayCallback and is recorded in results as a string.
 */
package com.belnotra.sysdk

import com.belnotra.sysdk.callback.PayCallback
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.PayParams
import com.belnotra.sysdk.main.BelnoTraGame
import com.belnotra.sysdk.ui.pay.PayCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PayTest : SdkTestBase() {
    /**
     * Filled by payCallback: "success", or "fail:" followed by the message.
     */
    private val results = mutableListOf<String>()
    private val payCallback = object : PayCallback {
        override fun onPaySuccess() {
            results.add("success")
        }

        override fun onPayFail(msg: String) {
            results.add("fail:$msg")
        }
    }

    @Test
    fun roleReportNeedsALogin() {
        initSdk()
        BelnoTraGame.submitRoleInfo(activity, role())
        assertEquals("请先登录", toast())
    }

    @Test
    fun roleReportIsStoredForTheAccount() {
        val appUid = playerLoggedIn()
        BelnoTraGame.submitRoleInfo(activity, role())
        val uid = UserHelper.userInfo!!.uid
        waitFor("role") { server.lastRole(uid) != null }
        val stored = server.lastRole(uid)
        // Each stored field must match role(), and app_uid ties the report to the small account
        // that logged in.
        assertEquals(listOf("3", "1", "一区", "r100", "勇者", "12", appUid),
            listOf("dataType", "serverID", "serverNAME", "roleID", "roleNAME", "roleLevel", "app_uid").map { stored[it] })
    }

    @Test
    fun unpaidOrderFails() {
        playerLoggedIn()
        val (page, _) = payUntilOrder(payCallback)
        // started passes over other intents until the pay link from the page appears.
        started { it.dataString?.startsWith("weixinpay://") == true }
        // Pausing and resuming the page triggers the result check; the order was never paid, so it
        // fails.
        page.pause().resume()
        waitFor("result") { results.isNotEmpty() }
        assertEquals(listOf("fail:支付未完成"), results)
    }

    @Test
    fun leavingThePageUnpaidFails() {
        playerLoggedIn()
        // Destroying the page without a result reports a cancelled payment.
        payUntilOrder(payCallback).first.pause().stop().destroy()
        assertEquals(listOf("fail:取消支付"), results)
    }

    @Test
    fun paidOrderSucceeds() {
        playerLoggedIn()
        val (page, orderId) = payUntilOrder(payCallback)
        // The launched link must carry the same order id the page handed back.
        started { it.dataString == "weixinpay://pay?order_id=$orderId" }
        server.markPaid(orderId)
        page.pause().resume()
        waitFor("result") { results.isNotEmpty() }
        assertEquals(listOf("success"), results)
        // The product name given in PayParams reaches the server's order record.
        assertEquals("钻石", server.orders()[0]["product_name"])
    }

    @Test
    fun secondPayReusesTheFetchedUrls() {
        playerLoggedIn()
        payUntilOrder(payCallback).first.pause().stop().destroy()
        // The first pay left the fetched pay page URL in SdkConstants; startSdk blanks it before
        // every test, so this value came from this run.
        assertEquals("https://sdk.production.example/h5/pay.html", SdkConstants.PAY_CENTER_URL)
        BelnoTraGame.pay(activity, PayParams(), payCallback)
        // Started at once, with no request for the addresses
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.any { it.component?.className == PayCenterActivity::class.java.name })
    }
}
