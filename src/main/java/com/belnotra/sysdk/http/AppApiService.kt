package com.belnotra.sysdk.http

/**
 * The app server's API (AppRetrofitClient); the SDK makes no call to it yet.
 */
interface AppApiService
