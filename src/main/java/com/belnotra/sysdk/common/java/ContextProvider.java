/*
 * Holds one process-wide Context in a static field, set by attachContext and read by static
 * helpers.
 */
package com.belnotra.sysdk.common.java;

import android.annotation.SuppressLint;
import android.content.Context;

public class ContextProvider {
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static void attachContext(Context context) {
        ContextProvider.context = context;
    }
}
