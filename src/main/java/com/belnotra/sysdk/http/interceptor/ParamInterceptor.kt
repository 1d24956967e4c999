/*
 * Rewrites outgoing POST form requests to append app, channel and device fields and a signature
 * computed over the form, then passes the request down the OkHttp chain. Other requests go through
 * unchanged.
 */
package com.belnotra.sysdk.http.interceptor

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.ParamsUtils

/**
 * 添加 app 相关信息和 sign 签名
 */
class ParamInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        var appendRequest: Request? = null
        //修改requestBody
        if (originalRequest.method() == "POST") {
            val body: RequestBody? = originalRequest.body()
            // Only form bodies are rebuilt; a POST with any other body type, or none, keeps its
            // original request.
            if (body is FormBody) {
                val builder = FormBody.Builder()

                // Tracks whether the caller already supplied sign, in which case no new one is
                // computed.
                var hasSign = false
                for (i in 0 until body.size()) {
                    val name = body.name(i)
                    val value = body.value(i)
                    builder.add(name,value)
                    if("sign"==name){
                        hasSign = true
                    }
                }
                builder.add("appid", SdkConstants.APP_ID)
                builder.add("channel", SdkConstants.getChannelId())
                builder.add("system", SdkConstants.SYSTEM)
                builder.add("maker", DeviceConstant.MAKER)
                builder.add("mobile_model", DeviceConstant.MODEL)
                builder.add("machine_code", DeviceConstant.mathine_code)
                builder.add("system_version", DeviceConstant.SDK_VERSION)

                val params = mutableMapOf<String, String>()

                // 去除不加入签名的参数
                val appendedBody = builder.build()
                // The signature covers every field except sdk_version and source, which stay in
                // the body unsigned; a repeated name keeps only its last value in the map.
                for (i in 0 until appendedBody.size()) {
                    if (appendedBody.name(i) != "sdk_version" && appendedBody.name(i) != "source") {
                        val name = appendedBody.name(i)
                        val value = appendedBody.value(i)
                        params[name] = value
                    }
                }
                // The builder still holds all fields after the earlier build, so adding sign and
                // building again yields the full body.
                if(!hasSign) builder.add("sign", ParamsUtils.getSign(params))

                val newBody = builder.build()
                appendRequest = originalRequest.newBuilder()
                    .method("POST", newBody)
                    .build()
            }
        }
        return chain.proceed(appendRequest ?: originalRequest)

    }
}
