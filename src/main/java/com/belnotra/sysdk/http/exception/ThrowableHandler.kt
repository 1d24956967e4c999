/*
 * Maps any throwable from a request into an ApiException with a user-facing message, after logging
 * the throwable's class name and message. Only the server error branch fills in a code; every
 * other branch sets just the message.
 */
package com.belnotra.sysdk.http.exception

import android.util.MalformedJsonException

import com.google.gson.JsonParseException

import com.belnotra.sysdk.utils.Logger

import java.net.ConnectException

import org.json.JSONException

/**
 * Description: 异常统一处理Model
 */
object ThrowableHandler {

    /**
     * Process exceptions bean.
     *
     * @param e the e
     * @return the api exception
     */
    fun handleThrowable(e: Throwable): ApiException {

        val exception = ApiException()
        Logger.i("processException","processException:"+e::class.java.name+":msg:"+e.message)
        // ConnectException is tested here, before the SocketException branch that it would
        // otherwise fall into.
        if (e is android.os.NetworkOnMainThreadException || e is ConnectException
                || e is java.net.UnknownHostException
        ) {// 网络连接异常
            exception.msg = "当前的网络不给力，请检查网络连接！"
        } else if (e is CodeErrorException) {// 服务端错误状态码
            // The server's code and message are copied so callers can test them with
            // ApiException's code checks.
            exception.msg = e.msg
            exception.code = e.code
        } else if (e is JsonParseException
                || e is JSONException
                || e is java.text.ParseException
                || e is MalformedJsonException
        ) {// 数据解析异常
            exception.msg = "数据异常，请稍候再试！"
        } else if (e is java.net.SocketTimeoutException) {// 连接超时
            exception.msg = "网络连接超时,请稍候再试！"
        } else if (e is java.net.SocketException) {// socket连接错误(举例：服务器重启，用户打开界面)
            exception.msg = "网络连接错误,请稍候再试！"
        } else {
            // Anything unmatched, such as runtime errors, gets a generic message.
            exception.msg = "未知错误,请稍候再试！"
        }

        return exception
    }
}
