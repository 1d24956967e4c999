/*
 * Runs SDK start-up: it gathers a machine code, channel and ext value, signs them, and sends one
 * init request while a loading dialog is shown. On a response with a body it hands the data to
 * SdkRepositoryInterface and reports success; on a missing body or a transport failure it reports
 * failure through the same InitCallback. A failure also shows a dialog whose confirm button
 * restarts the whole init, so one callback may see several onFailed calls before an onSuccess.
 */
package com.belnotra.sysdk.http

import android.app.Activity
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.entity.InitEntity
import com.belnotra.sysdk.http.callback.InitCallback
import com.belnotra.sysdk.http.exception.ApiException
import com.belnotra.sysdk.http.exception.ThrowableHandler
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.utils.AppTool
import com.belnotra.sysdk.utils.ChannelUtils
import com.belnotra.sysdk.utils.LogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.widget.CommonDialog
import com.belnotra.sysdk.widget.LoadingDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.jvm.JvmStatic

object InitManager {
    @JvmStatic
    fun init(activity: Activity, initCallback: InitCallback) {
        LogUtils.d("--------------示例初始化InitManager开始----------------")
        LogUtils.d("--------------示例初始化machineCode开始----------------")
        val machineCode = AppTool.getImei(activity)
        LogUtils.d("machineCode:$machineCode")
        // Stored before the request is sent, so the repository holds the machine code even if init
        // later fails.
        SdkRepositoryInterface.getInstance().setMachineCode(machineCode)
        LogUtils.d("--------------示例初始化machineCode结束----------------")

        LogUtils.d("--------------示例初始化Channel开始----------------")
        val channel = SdkConstants.getChannelId()
        LogUtils.d("channel:$channel")
        LogUtils.d("--------------示例初始化Channel结束----------------")

        LogUtils.d("--------------示例初始化ext开始----------------")
        val ext = ChannelUtils.getExt(activity)
        LogUtils.d("ext:$ext")
        LogUtils.d("--------------示例初始化ext结束----------------")

        // The pairs are joined with & and the client key is appended directly after the machine
        // code with no separator; e.g. appid=A, channel=C, version=V, system=S, machine_code=M and
        // key K give "appid=A&channel=C&version=V&system=S&machine_code=MK", whose MD5 is sent
        // alongside ext.
        val signStr: String = "appid=" + SdkConstants.APP_ID + "&channel=" + channel +
                "&version=" + SdkConstants.SDK_VERSION + "&system=" + SdkConstants.SYSTEM +
                "&machine_code=" + machineCode+ SdkConstants.CLIENT_KEY

        val loadingDialog: LoadingDialog = LoadingDialog(activity)
        loadingDialog.show()
        RetrofitClient.api.doInit(ext, MD5Util.md5(signStr)).enqueue(object : Callback<BaseResp<InitEntity>> {
            override fun onResponse(
                call: Call<BaseResp<InitEntity>>,
                response: Response<BaseResp<InitEntity>>
            ) {
                loadingDialog.dismiss()
                LogUtils.d("--------------示例初始化InitManager onSuccess start---------------")
                // Retrofit leaves the body null for non-2xx status codes, so those responses also
                // end in the failure branch below.
                val entity: BaseResp<InitEntity>? = response.body()
                if (entity != null){
                    LogUtils.d("--------------示例初始化InitManager onSuccess结束----------------")
                    SdkRepositoryInterface.getInstance().init(entity.data)
                    initCallback.onSuccess()
                }
                if (entity == null){
                    initCallback.onFailed("初始化失败,请重试!")
                }
            }

            override fun onFailure(call: Call<BaseResp<InitEntity>>, t: Throwable) {
                loadingDialog.dismiss()
                LogUtils.d("--------------示例初始化InitManager onFailure start---------------")
                val responseThrowable: ApiException = ThrowableHandler.handleThrowable(t)
                val dialog = CommonDialog.newInstance("初始化", "初始化失败,请重试!", false, false)
                dialog.setConfirmListener { _, dialogFragment ->
                    dialogFragment.dismissAllowingStateLoss()
                    // The retry reuses the same activity and callback and builds a fresh loading
                    // dialog and request.
                    InitManager.init(activity,initCallback)
                }
                dialog.show(activity)
                initCallback.onFailed(responseThrowable.msg)
                LogUtils.d("--------------示例初始化InitManager onFailure结束----------------")
            }
        })
    }
}
