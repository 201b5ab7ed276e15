/*
 * Forwards app events (launch, upgrade, role creation, registration, payment) to an optional class
 * named by UC_CLASS, reached only through reflection so the app still runs when that class is
 * absent. initApplication must run first, because it is the only method that sets isInit, and each
 * event method returns at once while isInit is false. Every call, init included, builds a new
 * instance of the target through its no-argument constructor and invokes the named method through
 * WXReflectUtil.invoke. Any exception is logged and swallowed, so a missing class never reaches
 * the caller.
 */
package com.wx.platform.plugin;

import android.app.Application;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.WXReflectUtil;

public class WXUcPlugin {
	private static WXUcPlugin instance = null;

	/**
	 * Static, so one flag serves every caller. A failed initApplication resets it to false, which
	 * turns every event method into a no-op until a later init succeeds.
	 */
	private static boolean isInit = false;
	private static final String TAG ="uc_action_plugin";

	/**
	 * Looked up with Class.forName on every call. The method-name constants below must match the
	 * target's method names exactly as written, for example UC_CREATE holds onRoleEVent.
	 */
	private static final String UC_CLASS = "com.wx.uc.WXUc";
	private static final String UC_INIT = "initApplication";
	private static final String UC_LAUNCHER = "onLaunchApp";
	private static final String UC_UP = "onUpgradeEvent";
	private static final String UC_CREATE = "onRoleEVent";
	private static final String UC_REGISTER = "onRegisterEvent";
	private static final String UC_PAY = "onPayEvent";

	/**
	 * Lazily creates the single instance under the class lock. The second null check stops two
	 * threads that both saw null from each creating an instance.
	 */
	public static WXUcPlugin getInstance() {
		if (instance == null) {
			synchronized (WXUcPlugin.class) {
				if (instance == null) {
					instance = new WXUcPlugin();
				}
			}
		}
		return instance;
	}

	private WXUcPlugin() {

	}

	/**
	 * 初始化
	 * @param context 上下文
	 * @param appName 应用名
	 * @param appId 应用ID
	 */
	public void initApplication(Application context, String appName, String appId) {
		LogTools.e(TAG,"uc initApplication");
		try {
			// The type array describes the target's parameters (Application, String, String) and
			// must stay in the same order as the argument array passed next to it.
			Class[] parameterTypes = new Class[]{Application.class,String.class,String.class};
			WXReflectUtil.invoke(UC_CLASS,Class.forName(UC_CLASS).newInstance(),UC_INIT,
					parameterTypes,new Object[]{context,appName,appId});
			// Reached only when both newInstance and the reflective call return without throwing.
			isInit = true;
		}catch (Exception e){
			// Any failure disables every event method: the class being absent, failing to
			// instantiate, or the called method throwing.
			isInit = false;
			LogTools.e(TAG,"uc plugin not found ignore error");
			if (e!=null){
				LogTools.e(TAG,"error: "+e.getMessage());
			}
		}
	}

	/**
	 * 启动
	 */
	public void onLaunchApp() {
		// Skips the lookup entirely when init never succeeded, so later events cost nothing when
		// the target is absent.
		if (!isInit){
			return;
		}
		try {
			LogTools.e(TAG,"uc onLaunchApp");

			// Empty type and argument arrays select the target's no-argument method. The same
			// pattern repeats in each event method below.
			Class[] parameterTypes = new Class[]{};
			Object[] parame = new Object[]{};
			WXReflectUtil.invoke(UC_CLASS,Class.forName(UC_CLASS).newInstance(),UC_LAUNCHER,
					parameterTypes,parame);
		}catch (Exception e){
			LogTools.e(TAG,"uc plugin not found ignore error");
			if (e!=null){
				LogTools.e(TAG,"error: "+e.getMessage());
			}
		}
	}

	/**
	 * 升级
	 */
	public void onUpgradeEvent() {
		if (!isInit){
			return;
		}
		try {
			LogTools.e(TAG,"uc onUpgradeEvent");
			Class[] parameterTypes = new Class[]{};
			Object[] parame = new Object[]{};
			WXReflectUtil.invoke(UC_CLASS,Class.forName(UC_CLASS).newInstance(),UC_UP,
					parameterTypes,parame);
		}catch (Exception e){
			LogTools.e(TAG,"uc plugin not found ignore error");
			if (e!=null){
				LogTools.e(TAG,"error: "+e.getMessage());
			}
		}
	}

	/**
	 * 创建角色
	 */
	public void onRoleEVent() {
		if (!isInit){
			return;
		}
		try {
			LogTools.e(TAG,"uc onRoleEVent");

			Class[] parameterTypes = new Class[]{};
			Object[] parame = new Object[]{};
			WXReflectUtil.invoke(UC_CLASS,Class.forName(UC_CLASS).newInstance(),UC_CREATE,
					parameterTypes,parame);
		}catch (Exception e){
			LogTools.e(TAG,"uc plugin not found ignore error");
			if (e!=null){
				LogTools.e(TAG,"error: "+e.getMessage());
			}
		}
	}

	/**
	 * 注册
	 */
	public void onRegisterEvent() {
		if (!isInit){
			return;
		}
		try {
			LogTools.e(TAG,"uc onRegisterEvent");

			Class[] parameterTypes = new Class[]{};
			Object[] parame = new Object[]{};
			WXReflectUtil.invoke(UC_CLASS,Class.forName(UC_CLASS).newInstance(),UC_REGISTER,
					parameterTypes,parame);

		}catch (Exception e){
			LogTools.e(TAG,"uc plugin not found ignore error");
			if (e!=null){
				LogTools.e(TAG,"error: "+e.getMessage());
			}
		}
	}

	/**
	 * 支付结果统计
	 */
	public void onPayEvent() {
		if (!isInit){
			return;
		}
		try {
			LogTools.e(TAG,"uc onPayEvent");
			Class[] parameterTypes = new Class[]{};
			Object[] parame = new Object[]{};
			// The payment event passes no amount or order data, only the bare call.
			WXReflectUtil.invoke(UC_CLASS,Class.forName(UC_CLASS).newInstance(),UC_PAY,
					parameterTypes,parame);
		}catch (Exception e){
			LogTools.e(TAG,"uc plugin not found ignore error");
			if (e!=null){
				LogTools.e(TAG,"error: "+e.getMessage());
			}
		}
	}


}
