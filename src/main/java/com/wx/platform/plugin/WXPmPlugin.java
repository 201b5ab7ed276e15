/*
 * Forwards initialisation and payment to an optional pm SDK class by reflection. Unlike the other
 * plugins it keeps no init flag, so each call tries the SDK and relies on the catch when the class
 * is missing.
 */
package com.wx.platform.plugin;

import android.app.Activity;

import com.wx.common.tools.LogTools;
import com.wx.platform.callback.PMPayListener;
import com.wx.platform.model.PMDetail;
import com.wx.platform.utils.WXReflectUtil;

import java.util.List;

public class WXPmPlugin {
	private static WXPmPlugin instance=null;
	private WXPmPlugin(){}
	private static String TAG = "pm_action_plugin";
	private static String PM_CLASS = "com.wx.pm.WXPmControl";
	private static String PM_INIT = "onCreate";
	private static String PM_PAY = "pmPay";
	
	public static WXPmPlugin getInstance(){
		if (instance==null) {
			synchronized (WXPmPlugin.class) {
				if (instance==null) {
					instance=new WXPmPlugin();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Passes the four strings to the SDK's onCreate in the order given: site, key, aid, channel
	 * id.
	 */
	public void init(String site ,String key ,String aid ,String channelId){
		try {
			LogTools.e(TAG, "PM 初始化");
			Class[] parameterTypes=new Class[]{String.class,String.class,String.class,String.class};
			// Built fresh here and not kept; pmPay makes its own instance.
			Object o = Class.forName(PM_CLASS).newInstance();
			WXReflectUtil.invoke(PM_CLASS, o, PM_INIT, parameterTypes,new Object[]{site, key, aid, channelId});
		} catch (Exception e) {
			LogTools.e(TAG, "pm plugin not found ignore error");
			if (e!=null) {
				LogTools.e(TAG, "error: "+e.getMessage());
			}
		}
	}
	
	public void pmPay(Activity activity, List<PMDetail> pmDetailList, String goodsName, String productName, String cost,PMPayListener pmPayListener){
		LogTools.e(TAG, "PM 开始pay");
		try {
			Class[] parameterTypes=new Class[]{Activity.class,List.class,String.class,String.class,String.class,PMPayListener.class};
			WXReflectUtil.invoke(PM_CLASS, Class.forName(PM_CLASS).newInstance(), PM_PAY, parameterTypes,new Object[]{activity, pmDetailList, goodsName, productName, cost, pmPayListener});
		} catch (Exception e) {
			// When the SDK class or call fails, onPay is called on the listener right away, so the
			// caller's purchase flow still proceeds without the plugin.
			pmPayListener.onPay();
			LogTools.e(TAG, "pm plugin not found ignore error");
			if (e!=null) {
				LogTools.e(TAG, "error: "+e.getMessage());
			}
		}
	}
}
