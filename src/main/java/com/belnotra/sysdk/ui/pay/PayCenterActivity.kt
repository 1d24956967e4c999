/*
 * Runs one payment from the loaded page to a single callback, keeping its state in three fields.
 * mOrderId is set once the page names an order. mPayAppOpened makes the first unpaid query open
 * the payment url, and any later unpaid query count as a failure. mReported ensures the callback
 * fires once, either from report or as a cancel in onDestroy. Calls go onCreate, page redirect,
 * queryOrder, then onResume re-queries after the payment app.
 */
package com.belnotra.sysdk.ui.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.PayParams
import com.belnotra.sysdk.entity.WXPayQueryEntity
import com.belnotra.sysdk.ext.initSetting
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.manager.ActivityManager
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ParamsUtils
import org.json.JSONObject

/**
 * Shows the pay page with the order. The page hands the created order back through a non-http
 * address carrying order_id; the order is then queried, its url opened in the payment app, and on
 * return the result goes to CallbackManager.payCallback.
 */
class PayCenterActivity : Activity() {

    private var mOrderId: String? = null
    private var mPayAppOpened = false
    private var mReported = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManager.addActivity(this)
        val webView = WebView(this)
        setContentView(webView)
        webView.initSetting()
        // Addresses starting with http load normally in the view, as does any address without
        // order_id. Any other address that carries order_id is taken over instead.
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val orderId = Uri.parse(url).getQueryParameter("order_id")
                // The check looks only at the prefix, so an https address that carries order_id
                // still loads as a page and is never queried.
                if (url.startsWith("http") || orderId == null) {
                    return false
                }
                mOrderId = orderId
                queryOrder()
                // Returning true keeps the WebView from trying to open the non-http address
                // itself.
                return true
            }
        }
        // The extra must be the PayParams put by start; otherwise the cast fails.
        webView.loadUrl(payUrl(intent.getSerializableExtra(KEY_PAY_PARAMS) as PayParams))
    }

    private fun payUrl(payParams: PayParams): String {
        // Insertion-ordered map: these four come first, then each PayParams key. A PayParams key
        // equal to one of these replaces the value but keeps its place.
        val fields = linkedMapOf(
            "appid" to SdkConstants.APP_ID,
            "uid" to UserHelper.userInfo?.uid,
            "app_uid" to UserHelper.smallUserInfo?.app_uid,
            "token" to UserHelper.userInfo?.token
        )
        val json = JSONObject(payParams.toJson())
        // Every PayParams value is turned into its string form, so numbers and booleans enter the
        // query and the sign as text.
        json.keys().forEach { fields[it] = json.get(it).toString() }
        val builder = Uri.parse(SdkConstants.PAY_CENTER_URL).buildUpon()
        fields.forEach { builder.appendQueryParameter(it.key, it.value) }
        // The sign covers exactly the fields in the url, with null values counted as empty
        // strings, e.g. app_uid when smallUserInfo is null.
        builder.appendQueryParameter("sign", ParamsUtils.getSign(fields.mapValues { it.value ?: "" }))
        return builder.build().toString()
    }

    private fun queryOrder() {
        // Nothing to query before the page has handed over an order.
        val orderId = mOrderId ?: return
        val sign = MD5Util.md5("order_id=$orderId&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        Network.request<WXPayQueryEntity> {
            onSuccess {
                // Status 1 means paid. Any other status opens the payment url once if the app has
                // not been opened yet. After that, it is reported as not finished.
                if (it.order_status == 1) {
                    report("")
                } else if (!mPayAppOpened) {
                    mPayAppOpened = true
                    // The flag is set before opening, so onResume on return queries again rather
                    // than reopening the app.
                    AppUtils.toWeb(this@PayCenterActivity, it.url)
                } else {
                    report("支付未完成")
                }
            }
            // A failed query also ends the payment, using the error's msg as the failure.
            onError { report(it.msg) }
            request(this@PayCenterActivity, RetrofitClient.api.payQuery(SdkConstants.PAY_QUERY_URL, orderId, sign))
        }
    }

    /**
     * Back from the payment app: the order's state decides.
     */
    override fun onResume() {
        super.onResume()
        // Skips the first resume at launch, when no app has been opened, and any resume after the
        // result has gone out.
        if (mPayAppOpened && !mReported) {
            queryOrder()
        }
    }

    /**
     * @param failMsg "" when paid
     */
    private fun report(failMsg: String) {
        // Set first, so the onDestroy that follows finish does not also send a cancel.
        mReported = true
        if (failMsg.isEmpty()) {
            CallbackManager.instance.payCallback?.onPaySuccess()
        } else {
            CallbackManager.instance.payCallback?.onPayFail(failMsg)
        }
        finish()
    }

    override fun onDestroy() {
        if (!mReported) {
            // Leaving before any result, e.g. backing out of the page, reports a cancel as a
            // failure.
            CallbackManager.instance.payCallback?.onPayFail("取消支付")
        }
        ActivityManager.removeActivity(this)
        super.onDestroy()
    }

    companion object {
        private const val KEY_PAY_PARAMS = "key_pay_params"

        @JvmStatic
        fun start(context: Context, payParams: PayParams) {
            // The PayParams travel as a Serializable extra that onCreate reads back.
            context.startActivity(Intent(context, PayCenterActivity::class.java).putExtra(KEY_PAY_PARAMS, payParams))
        }
    }
}
