package com.belnotra.sysdk.main;

import android.app.Activity;
import android.content.Context;

import com.belnotra.sysdk.callback.LoginCallback;
import com.belnotra.sysdk.callback.PayCallback;
import com.belnotra.sysdk.callback.SwitchAccountCallback;
import com.belnotra.sysdk.entity.PayParams;
import com.belnotra.sysdk.entity.RoleInfo;
import com.belnotra.sysdk.http.callback.InitCallback;

/**
 * BelnoTraGame
 */
public class BelnoTraGame {

    /**
     * 调用 {@link IBelnoTraGame} 接口，执行 BelnoTraGame 的各种API
     */
    public static IBelnoTraGame sBelnoTraGame = BelnoTraGameImpl.getInstance();

    /**
     * 登录之前的初始化接口
     *
     * @param context        当前Activity
     * @param belnoTraConfig    配置参数
     * @param initCallback   初始化是否成功，回调
     */
    public static void init(Activity context, BelnoTraConfig belnoTraConfig, InitCallback initCallback) {
        // Must run before login or pay, since it stores the context, appId, clientKey and
        // screenType that later calls read, and then sends the init request.
        sBelnoTraGame.init(context, belnoTraConfig, initCallback);
    }

    /**
     * 是否登录
     */
    public static boolean isLogin() {
        // True only while UserHelper returns user info; no server check is made.
        return sBelnoTraGame.isLogin();
    }

    /**
     * 登录
     *
     * @param context 当前Activity
     * @param loginCallback 登录结果回调
     */
    public static void login(Activity context, LoginCallback loginCallback) {
        sBelnoTraGame.login(context, loginCallback);
    }

    /**
     * 在Activity.onDestroy中调用
     */
    public static void onDestroyed(Context context) {
        sBelnoTraGame.onDestroyed(context);
    }

    /**
     * Activity.onRequestPermissionsResult中调用此方法
     */
    public static void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] results) {
        // Must be forwarded from the Activity, or granting the login permissions never opens the
        // login dialog.
        sBelnoTraGame.onRequestPermissionsResult(context, requestCode, permissions, results);
    }

    /**
     * 调用此接口执行充值功能
     *
     * @param context 当前Activity
     * @param params 充值的订单信息
     * @param payCallback 充值结果回调
     */
    public static void pay(Activity context, PayParams params, PayCallback payCallback) {
        // The given callback replaces any earlier pay callback, so only the latest one receives
        // results.
        sBelnoTraGame.pay(context, params, payCallback);
    }

    /**
     * 切换账号的回调
     *
     * @param callback 切换账号的回调实例
     */
    public static void registerSwitchAccountCallback(SwitchAccountCallback callback) {
        // A later registration replaces this one.
        sBelnoTraGame.registerSwitchAccountCallback(callback);
    }

    /**
     * 角色信息提交
     *
     * @param context 当前Activity
     * @param roleInfo 角色详情参数
     */
    public static void submitRoleInfo(Activity context, RoleInfo roleInfo) {
        // Nothing is sent when no user is logged in; a toast is shown instead.
        sBelnoTraGame.submitRoleInfo(context, roleInfo);
    }
}
