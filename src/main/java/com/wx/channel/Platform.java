/*
 * Adapts P8SDK login and payment to WXControlCenter callbacks through one lazily created shared
 * instance. Each call either forwards to P8SDK and turns that SDK's listener results into
 * control-center events, or reports straight to the control center without touching the SDK. login
 * and pay set their P8SDK listener before starting the operation, so results from that operation
 * reach the listener built for the call.
 */
package com.wx.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jalralio.sdk.P8SDK;
import com.jalralio.sdk.callback.PLoginListener;
import com.jalralio.sdk.callback.PPayListener;
import com.jalralio.sdk.model.PayInfo;
import com.jalralio.sdk.model.UserEntity;
import com.wx.platform.callback.WXActivityListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK平台接口实现类
 * 
 */
public class Platform {
	private static Platform instance = null;

	private Platform() {

	}

	/**
	 * Created on first use; the second null check inside the lock stops two threads that both saw
	 * null from each building an instance.
	 */
	public static Platform getInstance() {
		if (instance == null) {
			synchronized (Platform.class) {
				if (instance == null) {
					instance = new Platform();
				}
			}
		}
		return instance;
	}

	/**
	 * 注册Activity生命周期监听
	 */
	public void setActivityListener() {
		// The listener handed to the control center has empty callbacks, so lifecycle events cause
		// no work in this class.
		WXControlCenter.getInstance().setActivityListener(new WXActivityListener() {
			
			@Override
			public void onStop(Activity activity) {
				
			}
			
			@Override
			public void onStart(Activity activity) {
			
			}
			
			@Override
			public void onSaveInstanceState(Activity activity, Bundle outState) {
			
				
			}
			
			@Override
			public void onRestoreInstanceState(Activity activity,
					Bundle savedInstanceState) {
			
				
			}
			
			@Override
			public void onResume(Activity activity) {
			
				
			}
			
			@Override
			public void onRestart(Activity activity) {
			
				
			}
			
			@Override
			public void onPause(Activity activity) {
			
				
			}
			
			@Override
			public void onNewIntent(Activity activity, Intent intent) {
			
				
			}
			
			@Override
			public void onDestroy(Activity activity) {
			
				
			}
			
			@Override
			public void onCreate(Activity activity) {
			
				
			}
			
			@Override
			public void onConfigurationChanged(Activity activity,
					Configuration newConfig) {
				
			}
			
			@Override
			public void onActivityResult(Activity activity, int requestCode,
					int resultCode, Intent data) {
				
			}

			@Override
			public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
												   int[] grantResults) {

			}
		});
	}

	/**
	 * SDK初始化接口
	 */
	public void init(Activity activity, WXSetting wxSetting) {
		// The activity is not read; only the setting's success flag decides which init result the
		// control center receives.
		if (wxSetting.isSuccessful()) {
			WXControlCenter.getInstance().onInitSuccess();
		} else {
			WXControlCenter.getInstance().onInitFailure("参数配置失败");
		}
	}

	/**
	 * 登录方法
	 *
	 * @param activity
	 *            上下文
	 */
	public void login(Activity activity) {
		P8SDK.getInstance().setLoginListener(new PLoginListener() {
			@Override
			public void onLoginSuccess(UserEntity userEntity) {
				// A success callback with no user is still reported as a login failure. The map
				// repeats the uid, the account (under userName) and the session id that are also
				// passed as separate arguments.
				if (userEntity != null){
					Map<String, String> data = new HashMap<String, String>();
					data.put("uid", userEntity.getUid());
					data.put("userName", userEntity.getAccount());
					data.put("sessionid", userEntity.getSessionid());
					WXControlCenter.getInstance().onPlay800Login(userEntity.getUid(),userEntity.getAccount(),userEntity.getSessionid(),data);
				}else {
					WXControlCenter.getInstance().onLoginFailure("登录失败");
				}
			}

			@Override
			public void onLoginFailure(String msg) {
				WXControlCenter.getInstance().onLoginFailure(msg);
			}

			@Override
			public void onChannelLogin() {

			}
		});
		// Runs after setLoginListener so the outcome reaches the listener just built.
		P8SDK.getInstance().autoLogin();
	}

	/**
	 * 切换帐号接口
	 * @param activity
	 */
	public void switchAccount(Activity activity) {
		// Sets no listener of its own; the result of the new login goes to whichever login
		// listener P8SDK currently holds.
		P8SDK.getInstance().logout();
		P8SDK.getInstance().autoLogin();
	}

	/**
	 * 注销方法
	 * @param activity
	 */
	public void logout(Activity activity) {
		// Reports success at once; P8SDK is not called.
		WXControlCenter.getInstance().onLogoutSuccess();
	}

	/**
	 * 支付
	 * @param activity
	 * @param payInfo 支付信息
	 */
	public void pay(Activity activity, WXPayInfo payInfo) {
		PayInfo info = new PayInfo();
		info.setOrder(payInfo.getOrderId());
		// The price is divided by 100 and turned into a string before it is handed to the SDK.
		info.setMoney(payInfo.getPrice()/100+"");
		info.setProductName(payInfo.getProductName());
		info.setRoleid(payInfo.getRoleId());
		info.setRolename(payInfo.getRoleName());
		info.setServerid(payInfo.getServerId());
		info.setWaresid(payInfo.getProductId());

		P8SDK.getInstance().setPayListener(new PPayListener() {
			@Override
			public void onPaySuccess(String status, String orderId) {
				WXControlCenter.getInstance().onPaySuccess(orderId);
			}

			@Override
			public void onPayFailure(String status, String orderId) {
				WXControlCenter.getInstance().onPayFailure(status,orderId);
			}

		});
		// Started only after setPayListener so results reach the listener above; success forwards
		// just the order id, while failure also passes the status.
		P8SDK.getInstance().pay(info);

	}
}
