/*
 * Holds one floating view behind a lazily created singleton. showFloatView builds the view on
 * first use, hideFloatView only hides it, and onDestroy releases it and clears the reference so
 * the next show builds a fresh one.
 */
package com.belnotra.sysdk.manager;

import android.content.Context;

import com.belnotra.sysdk.common.java.ContextProvider;
import com.belnotra.sysdk.widget.FloatView;

/**
 * 悬浮窗管理类
 */
public class FloatViewManager {

    public FloatView mFloatView;
    public static FloatViewManager mInstance;

    public static FloatViewManager getInstance() {
        
        if (null == mInstance) {
            mInstance = new FloatViewManager();
        }
        
        return mInstance;
    }

    // 隐藏悬浮窗
    public void hideFloatView() {
        // Hiding keeps the instance, so showing again reuses it.
        if (null != mFloatView) {
            mFloatView.hide();
        }
    }
    
    public void onDestroy(Context context) {
        if (null != mFloatView) {
            mFloatView.release(context);
            mFloatView = null;
        }
    }

    // 显示悬浮窗
    public void showFloatView() {
        
        if (null == mFloatView) {
            // Built from the context held by ContextProvider, which init sets through
            // attachContext.
            mFloatView = new FloatView(ContextProvider.context);
        }
        
        mFloatView.show();
        
    }
}
