// Stands in for the aggregation host's AbsSplashPlugin.
package com.zenvoza.usdk.bridge;

import android.content.Context;

public class AbsSplashPlugin {
    protected Context mContext;

    public AbsSplashPlugin(Context context) {
        mContext = context;
    }
}
