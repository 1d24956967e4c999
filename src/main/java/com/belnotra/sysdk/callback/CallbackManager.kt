/*
 * Keeps one shared holder for the login, account-switch and pay listeners, which other code
 * assigns and later invokes.
 */
package com.belnotra.sysdk.callback

import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class CallbackManager private constructor() {

    @JvmField
    var loginCallback: LoginCallback? = null

    @JvmField
    var switchAccountCallback: SwitchAccountCallback? = null

    @JvmField
    var payCallback: PayCallback? = null

    companion object {
        @JvmStatic
        val instance: CallbackManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CallbackManager()
        }
    }
}
