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
        var failure: String? = null
        com.belnotra.sysdk.main.BelnoTraGame.init(activity, com.belnotra.sysdk.main.BelnoTraConfig.create().setAppId("1001").setClientKey("k").build(),
            object : com.belnotra.sysdk.http.callback.InitCallback {
                override fun onSuccess() {}
                override fun onFailed(msg: String) {
                    failure = msg
                }
            })
        waitFor("failure") { failure != null }
        assertEquals("当前的网络不给力，请检查网络连接！", failure)
        dialog(CommonDialog::class.java)
    }
}
