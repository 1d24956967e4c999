/*
 * Builds one lazily created Retrofit instance for the app-level AppApiService and exposes it as
 * api. Nothing is built until api is first read; that read creates an OkHttp client with logging
 * and parameter interceptors, then Retrofit with the app converter factory, and later reads reuse
 * it.
 */
package com.belnotra.sysdk.http

import android.util.Log
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.http.gson.app.AppConverterFactory
import com.belnotra.sysdk.http.interceptor.ParamInterceptor
import com.belnotra.sysdk.http.log.Level
import com.belnotra.sysdk.http.log.LoggingInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

object AppRetrofitClient {
    private val TAG = "Retrofit"
    private val DEFAULT_TIMEOUT = 15L
    /**
     * Picked once from Config.DEBUG when the object is first loaded; Retrofit requires a trailing
     * slash on the base URL, which both choices have.
     */
    val BASE_URL : String = if(Config.DEBUG){"http://api.staging.example/"}else{"https://api1.production.example/"}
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
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(logInterceptor).addInterceptor(ParamInterceptor())
        val client = builder.build()
        return Retrofit
            .Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(AppConverterFactory.create())
            .build()
    }
    val api: AppApiService by lazy {
        retrofit.create(AppApiService::class.java)
    }

}
