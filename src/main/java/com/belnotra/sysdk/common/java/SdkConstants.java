/*
 * Keeps SDK-wide settings in mutable static fields. The channel and screen size are worked out
 * again on each call from the Context in ContextProvider, so attachContext must run first.
 */
package com.belnotra.sysdk.common.java;

import com.belnotra.sysdk.utils.ChannelUtils;
import com.belnotra.sysdk.utils.ScreenUtils;

/**
 * 定义了SDK中使用的变量或常量
 */
public class SdkConstants {

    public static String SDK_VERSION = "1.0.0";

    public static int SCREEN_TYPE = 1;

    // appId
    public static String APP_ID;

    // 上传信息的渠道
    public static String getChannelId() {
        return ChannelUtils.getChannel(ContextProvider.context);
    }

    // appkey
    public static String CLIENT_KEY;

    public static int getScreenWith() {
        // Takes the shorter side whatever the orientation, so a 1920x1080 screen gives 1080 here
        // and 1920 from getScreenHeight.
        return Math.min(ScreenUtils.getScreenWidth(ContextProvider.context), ScreenUtils.getScreenHeight(ContextProvider.context));
    }

    public static int getScreenHeight() {
        return Math.max(ScreenUtils.getScreenWidth(ContextProvider.context), ScreenUtils.getScreenHeight(ContextProvider.context));
    }

    public static String PAY_CENTER_URL = "";

    public static String PAY_QUERY_URL = "";

    public static String SYSTEM = "1";
}
