/*
 * Turns each reply body into the declared type with Gson and rejects a BaseResp whose code is not
 * the success code. Retrofit then reports the thrown CodeErrorException through the call's
 * onFailure.
 */
package com.belnotra.sysdk.http.gson

import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.http.exception.CodeErrorException
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Reads the body with Gson into BaseResp; a code other than successCode throws CodeErrorException.
 */
open class BaseConverterFactory(private val successCode: String) : Converter.Factory() {
    private val gson = Gson()

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(com.google.gson.reflect.TypeToken.get(type))
        // use closes the body after reading, whether parsing succeeds or throws.
        return Converter<ResponseBody, Any> { body ->
            body.use {
                val resp = adapter.fromJson(it.charStream())
                // Types other than BaseResp pass unchecked; for example, code "44" is thrown as
                // CodeErrorException("44", msg) unless "44" is the success code.
                if (resp is BaseResp<*> && resp.code != successCode) {
                    throw CodeErrorException(resp.code, resp.msg)
                }
                resp
            }
        }
    }

    companion object {
        fun create(): BaseConverterFactory = BaseConverterFactory(Config.CODE_HTTP_RESPONSE_SUCCESS)
    }
}
