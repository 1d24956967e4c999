package com.belnotra.sysdk.ext

import android.os.SystemClock
import android.view.View

fun View.clickListener(time: Long = 400, block: (View) -> Unit) {
    // starts at -time so the first click is always accepted
    var lastClick = -time
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= time) {
            lastClick = now
            block(it)
        }
    }
}
