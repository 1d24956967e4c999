/*
 * Helpers shared by the SDK's screens. asyncCall turns a Retrofit callback into success, error and
 * complete blocks. The BaseDialog extensions read trimmed input, toast when it is missing and send
 * SMS codes through the dialog's request.
 */
package com.belnotra.sysdk.ext

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.http.exception.ApiException
import com.belnotra.sysdk.http.exception.ThrowableHandler
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * complete runs after success or error on every path. A reply that BaseConverterFactory rejects
 * for its code also arrives here, through onFailure.
 */
fun <T> asyncCall(
    call: Call<BaseResp<T>>,
    success: (BaseResp<T>) -> Unit,
    error: (ApiException) -> Unit,
    complete: () -> Unit
) {
    call.enqueue(object : Callback<BaseResp<T>> {
        override fun onResponse(call: Call<BaseResp<T>>, response: Response<BaseResp<T>>) {
            val body = response.body()
            // body() is null for a non-2xx reply, which is turned into an error through
            // HttpException.
            if (body != null) success(body) else error(ThrowableHandler.handleThrowable(HttpException(response)))
            complete()
        }

        override fun onFailure(call: Call<BaseResp<T>>, t: Throwable) {
            // a cancelled call (dialog closed) reports no error, but still completes
            if (!call.isCanceled) error(ThrowableHandler.handleThrowable(t))
            complete()
        }
    })
}

fun EditText.changeVisible(visible: Boolean) {
    transformationMethod = if (visible) HideReturnsTransformationMethod.getInstance()
    else PasswordTransformationMethod.getInstance()
}

/**
 * Only presence and a minimum of 6 characters are checked: "abc12" fails and "abc123" passes.
 */
fun checkPwdLegal(pwd: String, context: Context): Boolean {
    if (pwd.isEmpty()) {
        ToastUtils.showToast(context, "请输入密码")
        return false
    }
    if (pwd.length < 6) {
        ToastUtils.showToast(context, "密码长度不能小于6位")
        return false
    }
    return true
}

fun WebView.initSetting() {
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    settings.defaultTextEncodingName = "utf-8"
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * The text typed into the view, or null after the toast when it is empty.
 */
fun BaseDialog.input(editText: EditText, emptyToast: String): String? {
    // The text is trimmed first, so input made only of spaces counts as empty.
    val text = editText.text.toString().trim()
    if (text.isEmpty()) {
        showToast(emptyToast)
        return null
    }
    return text
}

fun BaseDialog.inputMobile(editText: EditText) = input(editText, "请输入手机号")

fun BaseDialog.inputCode(editText: EditText) = input(editText, "请输入验证码")

/**
 * Has the server send an SMS code of the type (Constant.SMS_TYPE_*) to the mobile.
 */
fun BaseDialog.sendSmsCode(mobile: String, type: Int) {
    // The key follows the appid value with no separator; for example, appid A and key K sign
    // "mobile=…&type=…&appid=AK".
    val sign = MD5Util.md5("mobile=$mobile&type=$type&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
    // Only a success shows the sent toast; the reply's data is never read.
    request(RetrofitClient.api.sendSms(mobile, type, sign), codeSuccessBlock = { showToast("验证码已发送") })
}
