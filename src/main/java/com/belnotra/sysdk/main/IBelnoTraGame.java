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
 * Operations the static BelnoTraGame facade forwards to; BelnoTraGameImpl.getInstance() supplies the
 * instance it uses.
 */
public interface IBelnoTraGame {

    void init(Activity context, BelnoTraConfig belnoTraConfig, InitCallback initCallback);

    void initPermission(Activity context);

    boolean isLogin();

    void login(Activity context, LoginCallback loginCallback);

    void onDestroyed(Context context);

    /**
     * Only requestCode BelnoTraGameImpl.CODE_LOGIN_PERMISSION with a non-empty results array has an
     * effect.
     */
    void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] results);

    void pay(Activity context, PayParams params, PayCallback payCallback);

    void registerSwitchAccountCallback(SwitchAccountCallback callback);

    void submitRoleInfo(Activity context, RoleInfo params);
}
