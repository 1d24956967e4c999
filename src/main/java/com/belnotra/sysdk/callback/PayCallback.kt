/*
 * Listener contract for a payment result: success, or failure with a message.
 */
package com.belnotra.sysdk.callback

interface PayCallback {
    /**
     * 支付成功
     */
    fun onPaySuccess()

    /**
     * 支付失败
     */
    fun onPayFail(msg: String)
}
