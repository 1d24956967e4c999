package com.belnotra.sysdk.callback

/**
 * Called after the player switched account from the SDK's screens; the SDK has logged out.
 */
interface SwitchAccountCallback {
    fun onSwitchAccount()
}
