/*
 * Reports the result of init: success, or failure with a message.
 */
package com.belnotra.sysdk.http.callback

interface InitCallback {
    fun onSuccess()

    fun onFailed(msg: String)
}
