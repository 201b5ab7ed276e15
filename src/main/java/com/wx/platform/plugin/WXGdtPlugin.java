/*
 * Bridges to an optional gdt SDK class by reflection, so the app builds and runs whether or not
 * that class is packaged. initApplication invokes the SDK's init method and records success in a
 * static flag. onResume, onRegister and onPurchase return early until that flag is set, then
 * invoke the SDK method of the same name with no arguments. Any failure is logged and swallowed.
 */
package com.wx.platform.plugin;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.WXReflectUtil;

public class WXGdtPlugin {

	private static final String TAG="gdt_action_plugin";
	private static final String class_name = "com.wx.gdt.WXGdtSdk";
	private static final String method_onResume="onResume";
	private static final String method_onRegister="onRegister";
	private static final String method_onPurchase="onPurchase";
	private static final String method_initApplication="initApplication";
	private static WXGdtPlugin instance=null;
	/**
	 * Set by initApplication: true after a call that threw nothing, and reset to false by a later
	 * call that fails.
	 */
	private static boolean isInit=false;

	private WXGdtPlugin(){
		
	}
	
	public static WXGdtPlugin getInstance(){
		if (instance==null) {
			synchronized (WXGdtPlugin.class) {
				if (instance==null) {
					instance=new WXGdtPlugin();
				}
			}
		}
		return instance;
	}
	
	public void initApplication(Context mContext,String yourUserActionSetID,String yourAppSecretKey){
		 
		try {
			LogTools.e(TAG, "gdt onCreate");
			Class[] parameterTypes={Context.class,String.class,String.class};
			// A new instance of the SDK class is built for this call and not kept; Class.forName
			// throws when the class is absent, which lands in the catch.
			WXReflectUtil.invoke(class_name, Class.forName(class_name).newInstance(),method_initApplication, parameterTypes,new Object[]{mContext,yourUserActionSetID,yourAppSecretKey});
			isInit=true;
		} catch (Exception e) {
			isInit=false;
			LogTools.e(TAG, "gdt plugin not found ignore error");
			if (e!=null) {
				LogTools.e(TAG, "error: "+e.getMessage());
			}
		}
	}
	
	public void onResume(){
		if (!isInit) {
			return;
		}
		try {
			LogTools.e(TAG, "gdt resume");
			// Empty type and argument arrays select the no-argument SDK method.
			Class[] parameterTypes=new Class[]{};
			Object[] parame=new Object[]{};
			WXReflectUtil.invoke(class_name, Class.forName(class_name).newInstance(), method_onResume, parameterTypes, parame);
		} catch (Exception e) {
			LogTools.e(TAG, "gdt plugin not found ignore error");
			if (e!=null) {
				LogTools.e(TAG, "error: "+e.getMessage());
			}
		}
	}
	
	public void onRegister(){
		if (!isInit) {
			return;
		}
		try {
			LogTools.e(TAG, "gdt register");
			Class[] parameterTypes=new Class[]{};
			Object[] parame=new Object[]{};
			WXReflectUtil.invoke(class_name, Class.forName(class_name).newInstance(), method_onRegister, parameterTypes, parame);
		} catch (Exception e) {
			LogTools.e(TAG, "gdt plugin not found ignore error");
			if (e!=null) {
				LogTools.e(TAG, "error: "+e.getMessage());
			}
		}
	}
	
	public void onPurchase(){
		if (!isInit) {
			return;
		}
		try {
			LogTools.e(TAG, "gdt puchase");
			Class[] parameterTypes=new Class[]{};
			Object[] parame=new Object[]{};
			WXReflectUtil.invoke(class_name, Class.forName(class_name).newInstance(), method_onPurchase, parameterTypes, parame);
		} catch (Exception e) {
			LogTools.e(TAG, "gdt plugin not found ignore error");
			if (e!=null) {
				LogTools.e(TAG, "error: "+e.getMessage());
			}
		}
	}
	
}
