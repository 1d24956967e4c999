// Stands in for the aggregation host's AbsSDKPlugin: the configuration is set by a test or example, events go to listener.
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;

import java.util.Hashtable;

public abstract class AbsSDKPlugin {
    public interface Listener {
        void onEvent(String event, String detail);
    }

    public static String sdkParams = "{}";
    public static int orientation;
    public static Activity currentActivity;
    public static Listener listener;

    protected Context mContext;

    public AbsSDKPlugin(Context context) {
        mContext = context;
    }

    public String getSDKParams() { return sdkParams; }

    public int getOrientation() { return orientation; }

    public Activity getCurrentActivity() { return currentActivity; }

    public static String createUSDKUserId(String uid) { return "usdk_" + uid; }

    // Accepts any non-empty token.
    public TokenVerifyResponse tokenVerify(Activity activity, String suid, Hashtable<String, Object> data) {
        Object token = data == null ? null : data.get("token");
        TokenVerifyResponse r = new TokenVerifyResponse();
        if (token == null || token.toString().isEmpty()) {
            r.respMsg = "token校验失败";
        } else {
            r.success = true;
            r.uSdkUniqueKey = suid;
            r.uSdkToken = "usdk_token_" + token;
        }
        return r;
    }

    public static class TokenVerifyResponse {
        public String uSdkUniqueKey, uSdkToken;
        private boolean success;
        private String respMsg = "";

        public boolean isSuccess() { return success; }

        public String getRespMsg() { return respMsg; }
    }

    public void setCurrentUser(UserInfo userInfo) {}

    public void notifyLoginSuccess(UserInfo userInfo) { emit("loginSuccess", userInfo.getUid()); }

    public void notifyLoginFailed(String msg) { emit("loginFailed", msg); }

    public void notifyPaySuccess() { emit("paySuccess", ""); }

    public void notifyPayFailed(String msg) { emit("payFailed", msg); }

    public void restartApp(Context context) { emit("restartApp", ""); }

    public void onApplicationCreate(Application application) {}

    public abstract void login(Activity activity);

    public void onSubmitGameInfo(GameInfo info) {}

    public void pay(Activity activity, PayParams params) {}

    public void onDestroy(Activity activity) {}

    private static void emit(String event, String detail) {
        Listener l = listener;
        if (l != null) l.onEvent(event, detail);
    }
}
