/*
 * Checks SDK init against the test server: a success stores the box URL and app id the server
 * returns, and an unreachable server yields the network message and opens a retry dialog.
 */
package com.belnotra.sysdk

import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.widget.CommonDialog
import org.junit.Assert.assertEquals
import org.junit.Test

class InitTest : SdkTestBase() {

    @Test
    fun initStoresWhatTheServerSent() {
        initSdk()
        assertEquals("http://box.production.example/download.html", SdkRepositoryInterface.getInstance().box_url)
        assertEquals("1001", SdkRepositoryInterface.getInstance().initEntity.appid)
    }

    @Test
    fun unreachableServerFailsAndOffersRetry() {
        server.stop()
        assertEquals("当前的网络不给力，请检查网络连接！", initSdk())
        dialog(CommonDialog::class.java)
    }
}
