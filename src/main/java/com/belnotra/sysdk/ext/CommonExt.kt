package com.belnotra.sysdk.ext

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.http.exception.ApiException
import com.belnotra.sysdk.http.exception.ThrowableHandler
import com.belnotra.sysdk.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

fun <T> asyncCall(
    call: Call<BaseResp<T>>,
    success: (BaseResp<T>) -> Unit,
    error: (ApiException) -> Unit,
    complete: () -> Unit
) {
    call.enqueue(object : Callback<BaseResp<T>> {
        override fun onResponse(call: Call<BaseResp<T>>, response: Response<BaseResp<T>>) {
            val body = response.body()
            if (body != null) success(body) else error(ThrowableHandler.handleThrowable(HttpException(response)))
            complete()
        }

        override fun onFailure(call: Call<BaseResp<T>>, t: Throwable) {
            // a cancelled call (dialog closed) reports nothing
            if (call.isCanceled) return
            error(ThrowableHandler.handleThrowable(t))
            complete()
        }
    })
}

fun EditText.changeVisible(visible: Boolean) {
    transformationMethod = if (visible) HideReturnsTransformationMethod.getInstance()
    else PasswordTransformationMethod.getInstance()
}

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
