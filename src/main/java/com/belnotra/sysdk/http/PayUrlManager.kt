/*
 * Fetches the pay addresses and hands them to the given callback.
 */
package com.belnotra.sysdk.http

import android.content.Context
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.MapEntity
import com.belnotra.sysdk.http.callback.PayUrlCallback
import com.belnotra.sysdk.utils.MD5Util

/**
 * A failure goes to the registered pay callback's onPayFail, not to the PayUrlCallback; when no
 * pay callback is registered, the failure is dropped.
 */
object PayUrlManager {
    /**
     * Asks the server for the pay page and pay query addresses.
     */
    @JvmStatic
    fun getPayUrl(context: Context, payUrlCallback: PayUrlCallback) {
        // The same sign as any call with no fields: "appid=" followed by APP_ID and then
        // CLIENT_KEY.
        val sign = MD5Util.md5("appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        Network.request<MapEntity> {
            onSuccess { payUrlCallback.onGetPayUrl(it) }
            onError { CallbackManager.instance.payCallback?.onPayFail(it.msg) }
            request(context, RetrofitClient.api.getPayUrl(sign))
        }
    }
}
