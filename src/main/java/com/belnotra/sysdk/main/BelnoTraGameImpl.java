/*
 * Implements the SDK operations behind the static facade. init stores the activity context and the
 * config values in shared static fields, asks for storage and phone-state permissions, and hands
 * off to InitManager. login and pay keep their callbacks in CallbackManager so results can be
 * delivered later. login opens the login dialog at once when storage access is granted; otherwise
 * it requests it, and onRequestPermissionsResult opens the dialog once the first permission is
 * granted. pay fetches the payment URLs when they are not yet cached in SdkConstants and then
 * opens PayCenterActivity, while role info is submitted only while a stored user record exists.
 */
package com.belnotra.sysdk.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belnotra.sysdk.callback.CallbackManager;
import com.belnotra.sysdk.callback.LoginCallback;
import com.belnotra.sysdk.callback.PayCallback;
import com.belnotra.sysdk.callback.SwitchAccountCallback;
import com.belnotra.sysdk.common.Config;
import com.belnotra.sysdk.common.java.ContextProvider;
import com.belnotra.sysdk.common.java.SdkConstants;
import com.belnotra.sysdk.database.UserHelper;
import com.belnotra.sysdk.entity.MapEntity;
import com.belnotra.sysdk.entity.PayParams;
import com.belnotra.sysdk.entity.RoleInfo;
import com.belnotra.sysdk.http.InitManager;
import com.belnotra.sysdk.http.PayUrlManager;
import com.belnotra.sysdk.http.RoleInfoSubmitManager;
import com.belnotra.sysdk.http.callback.InitCallback;
import com.belnotra.sysdk.http.callback.PayUrlCallback;
import com.belnotra.sysdk.manager.FloatViewManager;
import com.belnotra.sysdk.ui.pay.PayCenterActivity;
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface;
import com.belnotra.sysdk.utils.DialogUtils;
import com.belnotra.sysdk.utils.LogUtils;
import com.belnotra.sysdk.utils.PreferencesHelper;
import com.belnotra.sysdk.utils.ToastUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class BelnoTraGameImpl implements IBelnoTraGame {
    
    /**
     * login and onRequestPermissionsResult both use this request code, so changing it in one place
     * only would stop the dialog from opening after the user grants access.
     */
    public static final int CODE_LOGIN_PERMISSION = 1024;
    
    public static BelnoTraGameImpl instance;
    
    /**
     * The instance is created on the first call and the same one is returned afterwards; the
     * facade's static field calls this when its class loads.
     */
    public static BelnoTraGameImpl getInstance() {
        if (instance == null) {
            instance = new BelnoTraGameImpl();
        }
        return instance;
    }

    @Override
    public void init(Activity context, BelnoTraConfig belnoTraConfig, InitCallback initCallback) {
        Log.i("BelnoTraGame", "init");

        // 1. 初始化上下文，后面的代码中需要用到这个context
        ContextProvider.attachContext(context);
        
        // 2. 初始化权限问题
        LogUtils.d("--------------魔玩初始化权限代码执行开始----------------");
        // requestPermissions only shows the system prompt and does not wait for an answer, so init
        // continues with the config checks while the prompt is open.
        initPermission(context);
        LogUtils.d("--------------魔玩初始化权限代码执行结束----------------");

        // 3. 初始化参数，包括appId，clientKey，screenType
        Config.LOG_ENABLE = belnoTraConfig.isLogEnable();
        // LOG_ENABLE is set just above, so only log calls from here on follow the config; the
        // permission logs above used whatever value Config.LOG_ENABLE already had.
        LogUtils.d("--------------魔玩SDK v" + SdkConstants.SDK_VERSION + " 初始化参数校验开始----------------");

        // A null or empty AppId leaves SdkConstants.APP_ID at its previous value, and init still
        // goes on; clientKey below is handled the same way.
        if (TextUtils.isEmpty(belnoTraConfig.getAppId())) {
            LogUtils.d("请初始化AppId参数");
        } else {
            SdkConstants.APP_ID = belnoTraConfig.getAppId();
            LogUtils.d("已初始化参数appId：" + belnoTraConfig.getAppId());
        }

        if (TextUtils.isEmpty(belnoTraConfig.getClientKey())) {
            LogUtils.d("请初始化clientKey参数");
        } else {
            SdkConstants.CLIENT_KEY = belnoTraConfig.getClientKey();
            LogUtils.d("已初始化参数clientKey");
        }

        // screenType：0 未设置，1 横屏，2 竖屏
        if (belnoTraConfig.getScreenType() == 0) {
            LogUtils.d("请初始化screenType参数");
        } else {
            // Any nonzero value is stored, not only 1 or 2; a value such as 3 is kept but logs
            // nothing.
            SdkConstants.SCREEN_TYPE = belnoTraConfig.getScreenType();
            if (belnoTraConfig.getScreenType() == 1) {
                LogUtils.d("已初始化参数screenType：ScreenType.LANDSCAPE");
            } else if(belnoTraConfig.getScreenType() == 2) {
                LogUtils.d("已初始化参数screenType：ScreenType.PORTRAIT");
            }
        }
        
        LogUtils.d("--------------魔玩初始化参数校验结束----------------");

        // 4. 初始化Preferences
        LogUtils.d("--------------魔玩初始化Preferences开始----------------");
        PreferencesHelper.init(context);
        LogUtils.d("--------------魔玩初始化Preferences结束----------------");

        // 5. 调用初始化接口
        InitManager.init(context, initCallback);
    }

    @Override
    public void initPermission(Activity context) {
        // Runtime permission checks exist only from Android 6.0 (API 23); on older versions
        // nothing is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 把需要申请权限的权限写到数组中
            String[] perms = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE};
            // Collects the permissions not yet granted; if only READ_PHONE_STATE is missing, the
            // list has one entry.
            ArrayList<String> noAuthPerms = new ArrayList<String>();
            for (int i = 0; i < perms.length; i++) {
                String perm = perms[i];
                if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    noAuthPerms.add(perm);
                }
            }
            // A request is made only when at least one of the three permissions is not granted.
            // 如果有没有授权的权限则申请授权
            if (noAuthPerms.size() > 0) {
                // All three permissions are passed, not just noAuthPerms, and request code 1895 is
                // not CODE_LOGIN_PERMISSION, so onRequestPermissionsResult takes no action on the
                // answer to this request.
                context.requestPermissions(perms, 1895);
            }
        }
    }

    @Override
    public boolean isLogin() {
        // Login state comes from the stored user record alone: a non-null UserHelper.getUserInfo()
        // counts as logged in.
        return UserHelper.getUserInfo() != null;
    }

    @Override
    public void login(Activity context, LoginCallback loginCallback) {
        // 设置全局的登录回调接口实例；权限申请通过后打开的登录框也回调它
        CallbackManager.getInstance().loginCallback = loginCallback;

        // 1. 判断是否需要权限，如果需要权限则进行权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the two storage permissions gate login, one fewer than init asks for.
            String[] perms = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            };
            ArrayList<String> noAuthPerms = new ArrayList<>();
            for (int i = 0; i < perms.length; ++i) {
                String perm = perms[i];
                if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    noAuthPerms.add(perm);
                }
            }
            if (noAuthPerms.size() > 0) {
                // Returns without showing the dialog; it opens later from
                // onRequestPermissionsResult with this code, so the host activity must forward its
                // permission result there.
                context.requestPermissions(perms, CODE_LOGIN_PERMISSION);
                return;
            }
        }

        // 2. 调用登录对话框
        DialogUtils.showLoginDialog(context);
    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] results) {
        // 登录权限的请求码且有授权结果
        if (requestCode == CODE_LOGIN_PERMISSION && results.length > 0) {
            // 如果第一个权限申请通过，进入登录弹窗
            if (results[0] == PackageManager.PERMISSION_GRANTED) {
                // Only results[0] is checked, which for the login request is
                // WRITE_EXTERNAL_STORAGE: results {GRANTED, DENIED} still open the dialog, while
                // {DENIED, GRANTED} show the toast.
                DialogUtils.showLoginDialog(context);
            } else {
                // 提示用户手动同意，否则无法登陆
                ToastUtils.showToast(context, "部分必要权限申请未通过，请允许后再行登录");
            }
        }
    }

    @Override
    public void onDestroyed(Context context) {
        // The floating view is released and its reference cleared, so a later showFloatView builds
        // a new one.
        FloatViewManager.getInstance().onDestroy(context);
    }

    @Override
    public void pay(Activity context, PayParams payParams, PayCallback payCallback) {
        // payParams is dereferenced here, so a null value throws before any URL request or
        // callback registration.
        LogUtils.d("开启支付，参数：" + payParams.toJson());

        // 如果已经获取到了支付地址则直接启动支付，否则开启网络请求经支付地址获取到之后再启动支付
        if (TextUtils.isEmpty(SdkConstants.PAY_CENTER_URL) || TextUtils.isEmpty(SdkConstants.PAY_QUERY_URL)) {
            // The request is skipped only when both URLs are non-empty; a single empty one is
            // enough to fetch both again.
            PayUrlManager.getPayUrl(context, new PayUrlCallback() {
                @Override
                public void onGetPayUrl(@NotNull MapEntity mapEntity) {
                    // 如果是debug模式则直接使用定义好的url
                    if (Config.DEBUG) {
                        // In debug builds these fixed URLs replace whatever the server returned in
                        // mapEntity.
                        SdkConstants.PAY_CENTER_URL = "http://sdk.sample.example/api/H5sdk/pay.html";
                        SdkConstants.PAY_QUERY_URL = "http://sdk.sample.example/index.php?g=api&m=pay&a=payQuery";
                    } else {
                        // The URLs are kept in static fields, so later pay calls take the else
                        // branch without a new request.
                        SdkConstants.PAY_CENTER_URL = mapEntity.getH5_MOBILE_PAY1();
                        SdkConstants.PAY_QUERY_URL = mapEntity.getPAY_QUERY();
                        // 设置支付参数
                        SdkRepositoryInterface.getInstance().setPayParams(payParams);
                    }
                    // 启动充值页面
                    PayCenterActivity.start(context, payParams);
                }
            });
        } else {
            // 设置支付参数
            SdkRepositoryInterface.getInstance().setPayParams(payParams);
            // 启动充值页面
            PayCenterActivity.start(context, payParams);
        }
        // 设置支付结果的回调
        CallbackManager.getInstance().payCallback = payCallback;
    }

    @Override
    public void registerSwitchAccountCallback(SwitchAccountCallback switchAccountCallback) {
        // Only one switch-account callback is kept; registering a second replaces the first.
        CallbackManager.getInstance().switchAccountCallback = switchAccountCallback;
    }

    @Override
    public void submitRoleInfo(Activity context, RoleInfo roleInfo) {
        // With no stored user record the role info is dropped after the toast and is not retried
        // later.
        if (!isLogin()) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        RoleInfoSubmitManager.submitRoleInfo(context, roleInfo);
    }
}
