/*
 * Routes game lifecycle, role and payment events to optional analytics, share and push plugins,
 * each reached through its own singleton. applicationCreate must run first: it loads config
 * through WXControlCenter when none is present, and it starts a plugin only when the config holds
 * that plugin's keys. The event and activity methods then forward to the plugins, and most plugin
 * methods return early unless their start succeeded. Play800Data is called with no config check at
 * all.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXSetting;
import com.wx.platform.plugin.WXGdtPlugin;
import com.wx.platform.plugin.WXSharePlugin;
import com.wx.platform.plugin.WXTouTiaoPlugin;
import com.wx.platform.plugin.WXUcPlugin;
import com.wx.platform.plugin.WXUpushPlugin;

/**
 * Process-wide singleton that holds no state of its own; configuration is read from
 * WXControlCenter on each call.
 */
public class WXInterface {
	private static WXInterface instance=null;
	private WXInterface(){
		
	}
	
	public static WXInterface getInstance(){
		if (instance==null) {
			synchronized (WXInterface.class) {
				if (instance==null) {
					instance=new WXInterface();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 初始化第三方插件，配置未加载时先加载配置
	 * @param application
	 */
	public void applicationCreate(Application application){
		// Read before any config load; a setting with no entries triggers initConfig below.
		WXSetting wxSetting=WXControlCenter.getInstance().getWxSetting();
		
		if (!wxSetting.isSuccessful()) {
			initConfig(application);
		}
		
		//gdt
		if (isInit("gdt_userId", wxSetting) && isInit("gdt_appSecretKey", wxSetting)) {
			WXGdtPlugin.getInstance().initApplication(application, wxSetting.getString("gdt_userId"), wxSetting.getString("gdt_appSecretKey"));
		}
		
		//share
		if (isInit("share_appKey", wxSetting) && isInit("share_appSecret", wxSetting)) {
			WXSharePlugin.getInstance().init(application, wxSetting.getString("share_appKey"), wxSetting.getString("share_appSecret"));
		}
		//upush
		if (isInit("push_pushSecret", wxSetting)) {
			WXUpushPlugin.getInstance().initApplication(application, wxSetting.getString("push_pushSecret"));
		}
		//uc
		if (isInit("uc_appName", wxSetting) && isInit("uc_appId", wxSetting)) {
			WXUcPlugin.getInstance().initApplication(application, wxSetting.getString("uc_appName"),wxSetting.getString("uc_appId"));
		}

		//toutiao
		if (isInit("toutiao_appName", wxSetting) && isInit("toutiao_appId", wxSetting)) {
			WXTouTiaoPlugin.getInstance().initApplication(application, wxSetting.getString("toutiao_appName"),wxSetting.getString("toutiao_appId"));
		}

	}
	/**
	 * 启动游戏时调用
	 */
	public void onLaunchApp(Activity activity){
		WXSetting wxSetting=WXControlCenter.getInstance().getWxSetting();
		//uc
		if (isInit("uc_appName", wxSetting) && isInit("uc_appId", wxSetting)) {
			WXUcPlugin.getInstance().onLaunchApp();
		}
		//play800
		Play800Data.getInstance().onActivate();
	} 
	
	public void onCreate(Activity activity){
		//upush
		WXUpushPlugin.getInstance().onCreate(activity);
	}
	/**
	 * 主要是一些第三方数据统计
	 * @param submitData
	 */
	public void submitRoleData(Activity activity , SubmitData submitData){
		// Type ids are 0 for enter server, 1 for create role and 2 for level up; any other id is
		// ignored.
		switch (submitData.getTypeId()) {
		case 0:
			LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_ENTER_SERVER");
			Play800Data.getInstance().onLogin(submitData);
			break;
		// Role creation counts as a registration for gdt, toutiao and UC, and sets the push alias
		// to the sdk uid, or to "0" when that uid is empty.
		case 1:
			LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_CREATE_ROLE");
		    //广点通推广
			WXGdtPlugin.getInstance().onRegister();
			//push 设置用户别名
			WXUpushPlugin.getInstance().addAlias(activity, "UserId",TextUtils.isEmpty(submitData.getSdkUid())? "0":submitData.getSdkUid());
			//toutiao 推广用户注册
			WXTouTiaoPlugin.getInstance().setRegister();
			//UC
			WXUcPlugin.getInstance().onRegisterEvent();
			WXUcPlugin.getInstance().onRoleEVent();
			break;

		case 2:
			LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_LEVELUP");
			WXUcPlugin.getInstance().onUpgradeEvent();
			break;
		}
	}
	
	/**
	 * 充值处理
	 */
	public void payHandler(){
		//广点通推广购买
		WXGdtPlugin.getInstance().onPurchase();
		//toutiao 推广购买
		WXTouTiaoPlugin.getInstance().setPurchase();
		//uc 标准计费点
		WXUcPlugin.getInstance().onPayEvent();
	}
	
    /**
     * Forwards only to the plugins that define these hooks; each of those plugins ignores the call
     * unless its init succeeded.
     */
    public void onResume(Activity activity){
    	//广点通
    	WXGdtPlugin.getInstance().onResume();
		//toutiao 推广
		WXTouTiaoPlugin.getInstance().onResume(activity);
	}
	public void onPause(Activity activity){
		//toutiao 推广
		WXTouTiaoPlugin.getInstance().onPause(activity);
	}

	/**
	 * 初始化配置参数
	 *
	 */
	private void initConfig(Context base) {
		WXControlCenter.getInstance().initConfig(base);
	}

	/**
	 * True only for a non-empty value other than "0"; a missing key reads as "" and so counts as
	 * not set.
	 */
	private boolean isInit(String module, WXSetting wxSetting) {
		return !"0".equals(wxSetting.getString(module)) && !TextUtils.isEmpty(wxSetting.getString(module));
	}
}
