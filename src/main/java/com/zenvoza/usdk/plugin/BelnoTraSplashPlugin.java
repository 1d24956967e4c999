/*
 * Splash plugin with nothing of its own; everything comes from AbsSplashPlugin.
 */
package com.zenvoza.usdk.plugin;

import android.content.Context;

import com.zenvoza.usdk.bridge.AbsSplashPlugin;

public class BelnoTraSplashPlugin extends AbsSplashPlugin {
    public BelnoTraSplashPlugin(Context context) {
        super(context);
    }
}
