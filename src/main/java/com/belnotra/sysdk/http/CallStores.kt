package com.belnotra.sysdk.http

import retrofit2.Call

/**
 * The calls a screen started; clear() cancels those still running.
 */
class CallStores {
    private val mCalls = mutableListOf<Call<*>>()

    fun add(call: Call<*>) {
        mCalls.add(call)
    }

    fun clear() {
        mCalls.forEach { it.cancel() }
        mCalls.clear()
    }
}
