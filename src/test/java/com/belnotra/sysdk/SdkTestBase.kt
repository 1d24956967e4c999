package com.belnotra.sysdk

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.callback.LoginCallback
import com.belnotra.sysdk.callback.PayCallback
import com.belnotra.sysdk.entity.PayParams
import com.belnotra.sysdk.entity.RoleInfo
import com.belnotra.sysdk.ui.pay.PayCenterActivity
import org.robolectric.android.controller.ActivityController
import java.net.URL
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.http.callback.InitCallback
import com.belnotra.sysdk.main.BelnoTraConfig
import com.belnotra.sysdk.main.BelnoTraGame
import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.stub.SdkServer
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.ui.login.LoginDialog
import com.belnotra.sysdk.ui.login.SmallUsernameDialog
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import java.time.Duration

/**
 * A game activity with the SDK's server stand-in reached through the proxy setting.
 */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTestBase {
    lateinit var server: SdkServer
    lateinit var activity: Activity
    val events = mutableListOf<String>()
    val loginCallback = object : LoginCallback {
        override fun onLoginSuccess(userInfo: UserInfo) {
            events.add("login:" + userInfo.uid)
        }

        override fun onLoginCancel() {
            events.add("cancel")
        }
    }

    @Before
    fun startSdk() {
        server = SdkServer.start()
        UserHelper.logout()
        FloatViewManager.mInstance = null
        CallbackManager.instance.loginCallback = null
        SdkConstants.PAY_CENTER_URL = ""
        SdkConstants.PAY_QUERY_URL = ""
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stopServer() {
        // Requests still in flight answer in this test, not in the next one's setup
        val retrofit = RetrofitClient::class.java.getDeclaredField("retrofit\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>
        val calls = ((retrofit.value as Retrofit).callFactory() as OkHttpClient).dispatcher()
        waitFor("requests") { calls.runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
    }

    fun grantStorage() = shadowOf(activity.application).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Runs the main looper, where the SDK's network answers arrive, until the condition holds.
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /**
     * @return "ok", or the failure's message
     */
    fun initSdk(): String {
        var result: String? = null
        BelnoTraGame.init(activity, BelnoTraConfig.create().setAppId("1001").setClientKey("test-key").setScreenType(1).build(),
            object : InitCallback {
                override fun onSuccess() {
                    result = "ok"
                }

                override fun onFailed(msg: String) {
                    result = msg
                }
            })
        waitFor("init") { result != null }
        return result!!
    }

    /**
     * The dialog of that class on screen, once shown.
     */
    fun <T : BaseDialog> dialog(cls: Class<T>): T {
        waitFor(cls.simpleName) { (activity.fragmentManager.findFragmentByTag(cls.simpleName) as BaseDialog?)?.view != null }
        return cls.cast(activity.fragmentManager.findFragmentByTag(cls.simpleName))
    }

    fun isShown(cls: Class<out BaseDialog>): Boolean {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.fragmentManager.findFragmentByTag(cls.simpleName) != null
    }

    fun BaseDialog.type(id: String, text: String) = findView<EditText>(id).setText(text)

    /**
     * Clicks after the views' double-click guard has passed.
     */
    fun BaseDialog.click(id: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        findView<View>(id).performClick()
    }

    /**
     * Taps the get-code view and gives the new code the server sent to that mobile.
     */
    fun BaseDialog.getCode(mobile: String): String {
        val before = server.lastSmsCode(mobile)
        click("mw_tv_get_code")
        waitFor("sms") { server.lastSmsCode(mobile) != before }
        return server.lastSmsCode(mobile)
    }

    /**
     * The next intent the game activity started that matches, passing over others (permission requests).
     */
    fun started(match: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        waitFor("started activity") {
            found = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull(match)
            found != null
        }
        return found!!
    }

    /**
     * Init, the storage permissions granted, and the game's login call; gives the login dialog.
     */
    fun openLogin(): LoginDialog {
        initSdk()
        grantStorage()
        BelnoTraGame.login(activity, loginCallback)
        return dialog(LoginDialog::class.java)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * Init, and an account made on the server directly, as another device would.
     */
    fun registerOnServer(username: String, pwd: String): UserInfo {
        initSdk()
        return RetrofitClient.api.usernameRegister(username, pwd, "").execute().body()!!.data!!
    }

    /**
     * A login call and the player's account login; ends on the small-account list.
     */
    fun loginAccount(username: String, pwd: String, startLogin: () -> Unit = { BelnoTraGame.login(activity, loginCallback) }): SmallUsernameDialog {
        grantStorage()
        startLogin()
        dialog(LoginDialog::class.java).apply {
            type("mw_et_account", username)
            type("mw_et_pwd", pwd)
            click("mw_tv_login")
        }
        return dialog(SmallUsernameDialog::class.java)
    }

    /**
     * Taps the first small account of the list.
     */
    fun SmallUsernameDialog.enterFirst() {
        findView<ListView>("mw_listView").performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A logged-in player with a small account, the float ball up.
     */
    fun playerLoggedIn(): String {
        registerOnServer("player01", "secret01")
        loginAccount("player01", "secret01").enterFirst()
        waitFor("login callback") { events.isNotEmpty() }
        return UserHelper.smallUserInfo!!.app_uid
    }

    fun role() = RoleInfo().apply {
        dataType = "3"
        serverID = "1"
        serverNAME = "一区"
        roleID = "r100"
        roleNAME = "勇者"
        roleLevel = "12"
    }

    /**
     * The game's pay call, then the pay page as the browser would load it; gives the page's
     * activity and the order the page handed back.
     */
    fun payUntilOrder(callback: PayCallback) = payUntilOrder {
        BelnoTraGame.pay(activity, PayParams().apply {
            productNAME = "钻石"
            origPrice = 6f
        }, callback)
    }

    /**
     * @param startPay the game's or the plug-in's pay call
     */
    fun payUntilOrder(startPay: () -> Unit): Pair<ActivityController<PayCenterActivity>, String> {
        startPay()
        val controller = Robolectric.buildActivity(PayCenterActivity::class.java,
            started { it.component?.className == PayCenterActivity::class.java.name }).setup()
        val webView = controller.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        val back = Regex("belnotrapay://[^'\"<]+").find(URL(shadowOf(webView).lastLoadedUrl).readText())!!.value
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, back)
        return controller to Uri.parse(back).getQueryParameter("order_id")!!
    }
}
