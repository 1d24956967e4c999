/*
 * Drives the plug-in through one session under Robolectric. The test builds a plain activity and
 * sets the plug-in's static params, activity and listener. It then calls login, onSubmitGameInfo,
 * pay and onDestroy in that order, while a local SdkServer answers the SDK's requests. Each step
 * waits through settle, which alternates draining the main looper with short real sleeps until a
 * condition holds, because replies arrive on other threads. screen finds a dialog by its class's
 * simple name used as fragment tag and prints its visible texts, and started pulls matching
 * intents from the activity's started queue.
 */
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.stub.SdkServer
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.ui.login.LoginDialog
import com.belnotra.sysdk.ui.login.OneKeyRegisterDialog
import com.belnotra.sysdk.ui.login.SmallUsernameDialog
import com.belnotra.sysdk.ui.pay.PayCenterActivity
import com.belnotra.sysdk.ui.user.NoticeDialog
import com.zenvoza.usdk.api.GameInfo
import com.zenvoza.usdk.api.PayParams
import com.zenvoza.usdk.bridge.AbsSDKPlugin
import com.zenvoza.usdk.plugin.BelnoTraSDKPlugin
import com.zenvoza.usdk.plugin.BelnoTraSplashPlugin
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A game activity as the aggregation host drives the plug-in, against the SDK's server stand-in:
 * login (init first), a role report, a pay, destroy. Prints the SDK's screens as the player sees
 * them and what the host receives. Run: mvn -B -ntp test -Pexample
 */
@RunWith(RobolectricTestRunner::class)
class ExampleGame {
    /**
     * Shadow of the main looper; idle() runs every task that is due now without advancing the
     * simulated clock.
     */
    private val main = shadowOf(Looper.getMainLooper())
    private lateinit var activity: Activity

    /**
     * Fails with "no <what>" once 10 s of wall-clock time have passed; the 10 ms sleep gives
     * background threads, such as the HTTP client's, time to post their results before the next
     * idle().
     */
    private fun settle(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            main.idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "no $what" }
            Thread.sleep(10)
        }
    }

    /**
     * A view that is not VISIBLE hides its whole subtree; an EditText prints as "[text]", or as
     * "[hint]" when it is empty.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is EditText -> listOf("[${view.text.ifEmpty { view.hint }}]")
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun screen(cls: Class<out BaseDialog>): BaseDialog {
        // Waits until a fragment tagged with the class's simple name exists and its view has been
        // created.
        settle(cls.simpleName) { (activity.fragmentManager.findFragmentByTag(cls.simpleName) as BaseDialog?)?.view != null }
        val dialog = activity.fragmentManager.findFragmentByTag(cls.simpleName) as BaseDialog
        println("[screen] ${cls.simpleName}: " + texts(dialog.view!!).joinToString(" | "))
        return dialog
    }

    private fun BaseDialog.tap(id: String) {
        // First lets 500 ms of simulated time pass on the main looper, running anything posted
        // with a delay up to then, and only then clicks the view found by its resource name.
        main.idleFor(Duration.ofMillis(500))
        findView<View>(id).performClick()
    }

    private fun started(match: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        settle("activity") {
            // nextStartedActivity removes each intent it returns, so intents that don't match are
            // dropped; the sequence ends when the queue is empty.
            found = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull(match)
            found != null
        }
        return found!!
    }

    @Test
    fun run() {
        val server = SdkServer.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The listener may run on another thread while settle reads this list from the test
        // thread.
        val hostEvents = CopyOnWriteArrayList<String>()
        // All three statics are set before either plugin object is built.
        AbsSDKPlugin.sdkParams = """{"appid":"1001","clientkey":"example-key"}"""
        AbsSDKPlugin.currentActivity = activity
        AbsSDKPlugin.listener = AbsSDKPlugin.Listener { event, detail ->
            println("[host] $event $detail")
            hostEvents.add(event)
        }
        val plugin = BelnoTraSDKPlugin(activity)
        BelnoTraSplashPlugin(activity)

        println("[game] plugin.login")
        plugin.login(activity)
        screen(LoginDialog::class.java).tap("mw_tv_one_key_register")
        screen(OneKeyRegisterDialog::class.java).tap("mw_tv_enter_game")
        // Picks the first small account in the list.
        screen(SmallUsernameDialog::class.java).findView<ListView>("mw_listView").performItemClick(null, 0, 0)
        // loginSuccess arrives asynchronously; NoticeDialog is awaited only after it.
        settle("login") { hostEvents.contains("loginSuccess") }
        screen(NoticeDialog::class.java).tap("mw_tv_confirm")

        println("[game] plugin.onSubmitGameInfo")
        plugin.onSubmitGameInfo(GameInfo("1", "一区", "r1", "勇者", "10"))
        // Filled by the login above; the !! fails if no account is held.
        val uid = UserHelper.userInfo!!.uid
        // The role report is sent in the background, so the server is polled until it holds a role
        // for this uid.
        settle("role") { server.lastRole(uid) != null }
        println("[server] role of $uid: " + server.lastRole(uid))

        println("[game] plugin.pay")
        plugin.pay(activity, PayParams("""{"amount":6,"extension":"order-1","productID":"p1","productNAME":"60钻石"}"""))
        // The pay page is built from the very intent the plugin started and set up like a real
        // start.
        val page = Robolectric.buildActivity(PayCenterActivity::class.java,
            started { it.component?.className == PayCenterActivity::class.java.name }).setup()
        val webView = page.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        // The page's content is fetched directly from the URL the WebView was last asked to load.
        val html = URL(shadowOf(webView).lastLoadedUrl).readText()
        println("[pay page] $html")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, Regex("belnotrapay://[^'\"<]+").find(html)!!.value)
        println("[payment app] " + started { it.dataString?.startsWith("weixinpay://") == true }.dataString + " (the player comes back without paying)")
        // Pause and resume match the player leaving for the payment app and returning; payFailed
        // is awaited afterwards.
        page.pause().resume()
        settle("pay result") { hostEvents.contains("payFailed") }
        println("[server] orders: " + server.orders())

        println("[game] plugin.onDestroy")
        // The server is stopped only after the plugin has been destroyed.
        plugin.onDestroy(activity)
        server.stop()
    }
}
