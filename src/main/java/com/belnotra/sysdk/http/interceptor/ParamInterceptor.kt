package com.belnotra.sysdk.http.interceptor

import c.c0
import c.d0
import c.h0.f.f
import c.p
import c.s
import c.t
import c.z

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.ParamsUtils

/**
 * 添加 app 相关信息和 sign 签名
 */
class ParamInterceptor : t{
    override fun intercept(chain: t.a_2): d0 {
        val realChain = chain as f
        val originalRequest: z = realChain.f
        var appendRequest: z? = null
        //修改requestBody
        if (originalRequest.b_4 == "POST") {
            val body: c0? = originalRequest.d
            if (body is p) {
                val formBody: p = originalRequest.d as p
                val sb = p.a_2(null)

                var hasSign = false
                for (i in 0 until formBody.a.size) {
                    val name = formBody.c(i)
                    val value = s.a(formBody.b[i],true)
                    sb.a(name,value)
                    // If the caller already supplied a sign, it is kept and no new one is added.
                    if("sign"==name){
                        hasSign = true
                    }
                }
                sb.a("appid", SdkConstants.APP_ID)
                sb.a("channel", SdkConstants.getChannelId())
                sb.a("system", SdkConstants.SYSTEM)
                sb.a("maker", DeviceConstant.getMAKER())
                sb.a("mobile_model", DeviceConstant.getMODEL())
                sb.a("machine_code", DeviceConstant.getMathine_code())
                sb.a("system_version", DeviceConstant.getSDK_VERSION())

                // The sign covers every field, including the appended app and device fields,
                // except sdk_version and source. A repeated name keeps its last value.
                val params = mutableMapOf<String, String>()

                // 去除不加入签名的参数
                val newp = sb.a()
                for (i in 0 until newp.a.size) {
                    if (newp.c(i) != "sdk_version" && newp.c(i) != "source") {
                        val name = newp.c(i)
                        val value = s.a(newp.b[i],true)
                        params[name] = value
                    }
                }
                // The sign is appended after computing it, so it is never part of its own input.
                if(!hasSign) sb.a("sign", ParamsUtils.getSign(params))

                val newbody = sb.a()
                appendRequest = z.a_2(originalRequest)
                    .a("POST", newbody)
                    .a()
            }
        }
        // Falls back to the original request when no rewrite happened.
        return realChain.a(appendRequest ?: originalRequest, realChain.b, realChain.c, realChain.d)

    }
}
