/*
 * Wraps common Android actions in a stateless singleton: launching, probing and uninstalling other
 * packages, checking whether this app is in the foreground, and firing view, dial and
 * custom-scheme intents. Each method works through the passed Context, either querying
 * PackageManager or ActivityManager and returning a Boolean, or building an Intent and starting an
 * activity. Most methods catch exceptions themselves and report them by printing the stack trace
 * or by showing a toast through ToastUtils, so callers get no result back from the launching
 * methods.
 */
package com.belnotra.sysdk.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils

/**
 * 常用操作工具类
 */
object AppUtils {


    /**
     * 打开应用程序
     */
    fun launchApp(context: Context, pkgName: String?) {
        // A null name returns at once, with no launch attempt.
        if (pkgName == null) return
        try {
            // getLaunchIntentForPackage yields null when the package has no launchable entry;
            // whatever startActivity then throws is caught below and only printed.
            val intent = context.packageManager.getLaunchIntentForPackage(pkgName)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * 判断某个应用程序是否安装成功
     *
     * @param context
     * @param packageName 应用程序的包名
     */
    fun checkAppInstalled(context: Context, packageName: String?): Boolean {
        // Null and "" both count as not installed, and this early return is what lets the !! below
        // hold.
        if (TextUtils.isEmpty(packageName)) return false
        try {
            // The flag also matches packages removed with their data kept, so such a package
            // reports true; only NameNotFoundException maps to false.
            context.packageManager.getApplicationInfo(packageName!!, PackageManager.GET_UNINSTALLED_PACKAGES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }

    }

    /**
     * 判断app是否在后台
     * @param context
     * @return
     */
    fun isBackground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = am.runningAppProcesses
        for (appProcess in appProcesses) {
            // Only the process whose name equals the package name is examined, which is the app's
            // default process.
            if (appProcess.processName == context.packageName) {
                // Any importance other than foreground, for example a visible or cached process,
                // counts as background.
                return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        // If the app's process is not in the list at all, it is reported as not in the background.
        return false
    }

    /**
     * 判断qq是否安装
     *
     * @param context
     * @return
     */
    fun isQQClientAvailable(context: Context): Boolean {
        // Scans every installed package for an exact name match; flag 0 requests no extra package
        // details.
        var packages: List<PackageInfo>? = context.packageManager.getInstalledPackages(0)
        if (packages != null) {
            for (i in packages.indices) {
                var pn: String? = packages.get(i).packageName
                if (pn == "com.tencent.mobileqq") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Same linear scan as the method above, against a different hard-coded package name.
     */
    fun isWeixinAvilible(context:Context): Boolean {
        val packages = context.packageManager.getInstalledPackages(0)
        if (packages != null) {
            for (pn in packages) {
                if (pn.packageName == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }


    /**
     * 跳转到qq群
     */
    fun joinQQGroup(context: Context, QQkey: String) {
        try {
            val i = Intent()
            // The key is appended as is to the end of an already percent-encoded query, so it must
            // not contain characters that would need encoding.
            val url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$QQkey"
            i.data = Uri.parse(url)
            // The intent has data but no action, so it resolves only through an app registered for
            // this scheme; if none is found, the catch shows the toast.
            context.startActivity(i)
        } catch (e: Exception) {
            ToastUtils.showToast(context,"未安装手Q或安装的版本不支持")
        }

    }

    /**
     * 跳转到qq聊天
     */
    fun toQQChat(context: Context, qq: String?) {
        try {
            // The number goes in as the uin parameter; when no app handles the scheme,
            // startActivity throws and the toast below reports it.
            context.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=$qq&version=1")))
        } catch (e: Exception) {
            ToastUtils.showToast(context,"未安装手Q或安装的版本不支持")
        }

    }

    /**
     * 拨打电话
     *
     * @param activity 必须传入Activity对象
     * @param mobile   要拨打的电话
     */
    fun toCallPhone(activity: Activity, mobile: String?) {
        // A null or empty number ends the call without opening the dialer.
        if (TextUtils.isEmpty(mobile)) return
        try {
            // ACTION_DIAL only fills in the dialer and places no call, so no call permission is
            // needed.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile!!))
            // Assigning flags replaces any flags already set rather than adding to them.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 跳转到浏览器访问网页
     */
    fun toWeb(activity: Context, webLink: String?, isNewTask: Boolean = false) {
        // A null or empty link shows the "链接为空" toast instead of attempting a launch.
        if (!TextUtils.isEmpty(webLink)) {
            try {
                val action = Intent()
                action.action = Intent.ACTION_VIEW
                // Uri.parse does no validation, so a link that no app can view fails only at
                // startActivity and lands in the catch.
                action.data = Uri.parse(webLink)
                if (isNewTask) {
                    //from 不为 activity 需要有这句
                    action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                activity.startActivity(action)
            } catch (e: Exception) {
                ToastUtils.showToast(activity,"链接异常")
                e.printStackTrace()
            }
        } else {
            ToastUtils.showToast(activity,"链接为空")
        }
    }

    /**
     * 卸载App
     */
    fun uninstallApp(context:Context, packageName:String?) {
        try {
            // Opens the system uninstall request for the package; the package is not removed
            // unless the user confirms.
            context.startActivity(Intent(Intent.ACTION_DELETE , Uri.parse("package:$packageName")))
        } catch (e:Exception) {
            e.printStackTrace()
        }

    }
}
