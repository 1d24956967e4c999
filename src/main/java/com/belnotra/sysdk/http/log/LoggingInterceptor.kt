/*
 * Logs each request and reply through android.util.Log when enabled. BASIC writes the method and
 * URL, then the status and URL; BODY also writes the request body and the reply body. Settings are
 * read from the builder on every request, so later changes to that builder still apply.
 */
package com.belnotra.sysdk.http.log

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs each request and its response under the given tags when loggable.
 */
class LoggingInterceptor private constructor(private val builder: Builder) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // With logging off or the level at NONE, the request passes through untouched.
        if (!builder.loggable || builder.level == Level.NONE) {
            return chain.proceed(request)
        }
        var requestLog = "${request.method()} ${request.url()}"
        if (builder.level == Level.BODY && request.body() != null) {
            val buffer = Buffer()
            // Copies the request body into a buffer so it can be logged as UTF-8 text.
            request.body()!!.writeTo(buffer)
            requestLog += "\n" + buffer.readUtf8()
        }
        Log.println(builder.priority, builder.requestTag, requestLog)
        val response = chain.proceed(request)
        var responseLog = "${response.code()} ${request.url()}"
        if (builder.level == Level.BODY) {
            // peekBody copies the reply body without consuming it, so the caller can still read
            // it.
            responseLog += "\n" + response.peekBody(Long.MAX_VALUE).string()
        }
        Log.println(builder.priority, builder.responseTag, responseLog)
        return response
    }

    class Builder {
        /**
         * Off by default, so nothing is logged until loggable(true) is called.
         */
        var loggable = false
        var level = Level.BASIC
        var priority = Log.INFO
        var requestTag = "Request"
        var responseTag = "Response"

        fun loggable(loggable: Boolean) = apply { this.loggable = loggable }

        fun setLevel(level: Level) = apply { this.level = level }

        /**
         * @param priority android.util.Log's priority, e.g. 4 = Log.INFO
         */
        fun log(priority: Int) = apply { this.priority = priority }

        fun request(tag: String) = apply { requestTag = tag }

        fun response(tag: String) = apply { responseTag = tag }

        fun build() = LoggingInterceptor(this)
    }
}
