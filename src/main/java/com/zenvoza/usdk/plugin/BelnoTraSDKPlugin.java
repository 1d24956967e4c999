/*
 * Connects the host framework's plugin calls to BelnoTraGame. When the SDK is not yet set up,
 * login starts init using the appid and clientkey from the plugin's SDK params, and a successful
 * init then starts the SDK login. The uid and token that login returns are checked on a worker
 * thread, and only then is the framework told of success or failure. onSubmitGameInfo stores role
 * and server values that pay later sends with each order, and the flags carry state from one call
 * to the next.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.belnotra.sysdk.callback.LoginCallback;
import com.belnotra.sysdk.callback.PayCallback;
import com.belnotra.sysdk.callback.SwitchAccountCallback;
import com.belnotra.sysdk.entity.RoleInfo;
import com.belnotra.sysdk.entity.UserInfo;
import com.belnotra.sysdk.http.callback.InitCallback;
import com.belnotra.sysdk.main.BelnoTraConfig;
import com.belnotra.sysdk.main.BelnoTraGame;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge adapter that forwards login, role reports, pay and destroy calls to BelnoTraGame. The role
 * and server fields start at placeholder values and keep the last non-empty value reported,
 * because pay reads them later.
 */
public class BelnoTraSDKPlugin extends AbsSDKPlugin {
	private String appid = "";
	private String clientkey = "";
	/**
	 * Stored as text but parsed with Integer.valueOf in pay, so a non-numeric value there makes
	 * the order fail.
	 */
	private String serverId = "1";
	private String roleLevel = "1";
	private String roleId = "1";
	private String roleName = "角色1";
	private String serverName = "1";
	
	/**
	 * Set only by the init success callback; until then each login call runs init again.
	 */
	private boolean isInited;
	private boolean isOnCreated;
	/**
	 * Records whether a role report has gone out; the first report gets data type 3 and later ones
	 * get 4.
	 */
	private boolean isEnterGamed;

	public BelnoTraSDKPlugin(Context context) {
		super(context);
	}

	@Override
	public void onApplicationCreate(Application application) {}

	@Override
	public void login(Activity activity) {
		if (isInited) {
			doSDKLogin(activity);
		} else {
			doSDKInit(activity);
		}
	}
	
	private void doSDKInit(final Activity activity) {
		try {
			// Malformed params or a missing key only print a stack trace, and init still runs with
			// whatever appid and clientkey hold by then.
			JSONObject jsonObj = new JSONObject(this.getSDKParams());
			appid = jsonObj.getString("appid");
			clientkey = jsonObj.getString("clientkey");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 游戏的横竖屏
		BelnoTraConfig config = BelnoTraConfig.create()
				// 填写Appid
				.setAppId(appid)
				// 填写client Key
				.setClientKey(clientkey)
				// 关闭日志
				.setLogEnable(false)
				// 方向为0时传1，否则传2
				.setScreenType(getOrientation() == 0 ? 1 : 2)
				.build();

		BelnoTraGame.init(
				activity,
				config,
				new InitCallback() {
					@Override
					public void onSuccess() {
						Log.i("cgxsdk", "初始化成功");
						// Set before logging in so that a later login call goes straight to
						// doSDKLogin instead of running init again.
						isInited = true;
						if (!isOnCreated) {
							doSDKLogin(activity);
						}
					}

					@Override
					public void onFailed(String msg) {
						Log.i("cgxsdk", "初始化失败:" + msg);
					}
				});
		Log.i("cgxsdk", "ScreenType = " + config.getScreenType());
		
		/**
		 * 切换账号回调
		 * 回调以后重启游戏
		 */
		BelnoTraGame.registerSwitchAccountCallback(new SwitchAccountCallback() {
			@Override
			public void onSwitchAccount() {
				Log.i("cgxsdk", "onSwitchAccount");
				
				// Uses mContext from the base class, not the activity passed to init.
				restartApp(mContext);
			}
		});
	}
	
	private void doSDKLogin(final Activity activity) {
		BelnoTraGame.login(
				activity,
				new LoginCallback() {
					@Override
					public void onLoginSuccess(UserInfo userInfo) {
						final String uid = userInfo.getUid();
						final String token = userInfo.getToken();
						Log.i("cgxsdk", "onLoginSuccess->uid:"+uid);
						
						//业务逻辑：通知服务器校验token，拿到真实的用户信息
						tokenCheck(activity, uid, token);
					}

					@Override
					public void onLoginCancel() {
						notifyLoginFailed("onLoginCancel");
					}
				});
	}
	
	private void tokenCheck(final Activity activity, final String uid, final String token) {
		// The check runs on a new thread, so the notify callbacks below are made off the thread
		// that called login.
		new Thread(
			new Runnable() {
				@Override
				public void run() {
					try {
						 // The framework user id built from the SDK uid goes with the verify
						 // request. It is also the user id when the response has an empty unique
						 // key.
						 String suid = AbsSDKPlugin.createUSDKUserId(uid);
						 Hashtable<String, Object> data = new Hashtable<String, Object>();
						 data.put("userID", uid);
						 data.put("token", token);
						 TokenVerifyResponse tokenVerifyRes = tokenVerify(activity, suid, data);
						 if(tokenVerifyRes!=null) {
							if (tokenVerifyRes.isSuccess()) {//校验成功，获取到玩家的真实信息
								String userUid;
								if (TextUtils.isEmpty(tokenVerifyRes.uSdkUniqueKey)) {
									userUid = suid;
								} else {
									userUid = tokenVerifyRes.uSdkUniqueKey;
								}
								
								//构建用户信息
								com.zenvoza.usdk.api.UserInfo userInfo = new com.zenvoza.usdk.api.UserInfo(userUid, tokenVerifyRes.uSdkToken);
								setCurrentUser(userInfo);
								
								//回调登录成功
								 notifyLoginSuccess(userInfo);
							} else {
								//回调登录失败
								notifyLoginFailed(tokenVerifyRes.getRespMsg());
							}
						 } else {
							 notifyLoginFailed("登录失败.");
						 }
					} catch(Exception e) {
				    	e.printStackTrace();
				    	notifyLoginFailed("登录失败.");
				    }
				}
		}).start();
	}
	
	/**
	 * 提交游戏数据。
	 * 用于角色登录、升级等相关游戏数据收集
	 */
	@Override
	public void onSubmitGameInfo(GameInfo info) {
		try {
			// serverId takes the reported value as is, even when empty; the try only guards the
			// getter, and if it throws the old value stays.
			serverId = info.getServerId();
		} catch (Exception e) {}

		roleLevel = TextUtils.isEmpty(info.getRoleLevel()) ? roleLevel : info.getRoleLevel();
		roleId = TextUtils.isEmpty(info.getRoleId()) ? roleId : info.getRoleId();
		// Keeps the previous name when the report's name is empty, and uses roleId if the previous
		// name is empty too.
		roleName = TextUtils.isEmpty(info.getRoldName()) ? (TextUtils.isEmpty(roleName) ? roleId : roleName) : info.getRoldName();
		// Uses the same fallback chain, ending with serverId as text.
		serverName = TextUtils.isEmpty(info.getServerName()) ? (TextUtils.isEmpty(serverName) ? ("" + serverId) : serverName) : info.getServerName();

		RoleInfo roleInfo = new RoleInfo();
		if (!isEnterGamed) {
			isEnterGamed = true;
			roleInfo.setDataType("3");
		} else {
			roleInfo.setDataType("4");
		}
		
		// Money, VIP level and both times are fixed values here and are not taken from the report.
		roleInfo.setMoneyNum("0");
		roleInfo.setRoleID(roleId);
		roleInfo.setRoleNAME(roleName);
		roleInfo.setRoleLevel(roleLevel);
		roleInfo.setServerID(serverId);
		roleInfo.setServerNAME(serverName);
		roleInfo.setVipLevel("1");
		roleInfo.setRoleCreateTime("1569833251");
		roleInfo.setRoleLevelUpTime("1569833251");
		
		// Uses getCurrentActivity() because this callback receives no activity.
		BelnoTraGame.submitRoleInfo(getCurrentActivity(), roleInfo);
	}

	@Override
	public void pay(Activity activity, PayParams params) {
		// Order details come only from the server pay data JSON. When it is empty, nothing is sent
		// and no pay callback fires.
		String serverData = params.getServerPayData();
		if (!TextUtils.isEmpty(serverData)) {
			try {
				JSONObject ext = new JSONObject(serverData);
				// getInt reads amount as a whole number, and setOrigPrice widens it to float, so 6
				// becomes 6.0.
				int origPrice = ext.getInt("amount");
				String extension = ext.getString("extension");
				String productId = ext.getString("productID");
				String productName = ext.getString("productNAME");
				
				com.belnotra.sysdk.entity.PayParams payParams = new com.belnotra.sysdk.entity.PayParams();
				payParams.setOrigPrice(origPrice);// 商品价格

				payParams.setExtension(extension);// 自定义提交的字段
				payParams.setProductID(productId);// 商品ID
				payParams.setProductNAME(productName);// 商品名称
				
				payParams.setRoleID(roleId);// 角色ID
				payParams.setRoleNAME(roleName);// 角色名称

				// Integer.valueOf throws on a non-numeric serverId such as "s1"; the catch below
				// turns that, or any missing JSON key, into a pay failure.
				payParams.setServerID(Integer.valueOf(serverId));// 服务器ID
				payParams.setServerNAME(serverName);// 服务器名称
				
				BelnoTraGame.pay(activity, payParams, new PayCallback() {
					@Override
					public void onPaySuccess() {
						//回调支付成功
						notifyPaySuccess();
					}

					@Override
					public void onPayFail(String msg) {
						//回调支付失败
						notifyPayFailed(msg);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				notifyPayFailed("支付失败.");
			}
		}
	}
	
	@Override
	public void onDestroy(Activity activity) {
		// Base cleanup runs before the SDK is told the activity is destroyed.
		super.onDestroy(activity);
		BelnoTraGame.onDestroyed(activity);
	}
}
