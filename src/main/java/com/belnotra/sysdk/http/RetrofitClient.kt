/*
 * Holds the lazily built Retrofit client for ApiService, which InitManager uses for doInit.
 * Reading api first builds an OkHttp client with 15-second connect, read and write timeouts plus
 * logging and parameter interceptors, then Retrofit with BaseConverterFactory; later reads reuse
 * it.
 */
package com.belnotra.sysdk.http

import android.util.Log
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.http.gson.BaseConverterFactory
import com.belnotra.sysdk.http.interceptor.ParamInterceptor
import com.belnotra.sysdk.http.log.Level
import com.belnotra.sysdk.http.log.LoggingInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

object RetrofitClient {
    private val TAG = "Retrofit"
    private val DEFAULT_TIMEOUT = 15L
    /**
     * Chosen once from Config.DEBUG when the object loads; base URL and converter differ from
     * AppRetrofitClient, so the two clients reach different hosts.
     */
    val BASE_URL : String = if(Config.DEBUG){"http://sdk.staging.example/"}else{"https://sdk.production.example/"}
    private val retrofit: Retrofit by lazy {
        initRetrofit()
    }

    private fun initRetrofit(): Retrofit {
        val logInterceptor = LoggingInterceptor.Builder()
            .loggable(Config.LOG_ENABLE)
            .setLevel(Level.BODY)
            .log(Log.INFO)
            .request(TAG)
            .response(TAG)
            .build()

        val builder = OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT,TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT,TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT,TimeUnit.SECONDS)
            .addInterceptor(logInterceptor).addInterceptor(ParamInterceptor())
        val client = builder.build()
        return Retrofit
            .Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(BaseConverterFactory.create())
            .build()
    }
    val api: ApiService by lazy {
        retrofit.create(ApiService::class.java)
    }

}
