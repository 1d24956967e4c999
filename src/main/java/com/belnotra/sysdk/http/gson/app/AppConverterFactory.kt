package com.belnotra.sysdk.http.gson.app

import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.http.gson.BaseConverterFactory

/**
 * The app server's answers, whose success code is Config.APP_CODE_HTTP_RESPONSE_SUCCESS.
 */
class AppConverterFactory : BaseConverterFactory(Config.APP_CODE_HTTP_RESPONSE_SUCCESS) {
    companion object {
        fun create(): AppConverterFactory = AppConverterFactory()
    }
}
