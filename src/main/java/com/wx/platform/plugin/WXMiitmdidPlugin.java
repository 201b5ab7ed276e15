/*
 * Reaches an optional miit SDK class by reflection to start it, pass it a context for the device
 * id and read the OAID. initApplication sets the static flag that setDeviceId and getOAID check.
 * Without that flag they do nothing or report "0".
 */
package com.wx.platform.plugin;

import android.app.Application;
import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.WXReflectUtil;

public class WXMiitmdidPlugin {
	private static final String TAG="miit_action_plugin";
	private static final String class_name = "com.wx.miit.WXMiitmdid";
	private static final String method_initApplication="initApplication";
	private static final String method_setDeviceId="setDeviceId";

	private static final String method_getOAID="getOAID";
	private static WXMiitmdidPlugin instance=null;
	/**
	 * Becomes true only when initApplication's reflective call completes without an exception.
	 */
	private static boolean isInit=false;

	private WXMiitmdidPlugin(){
		
	}
	
	public static WXMiitmdidPlugin getInstance(){
		if (instance==null) {
			synchronized (WXMiitmdidPlugin.class) {
				if (instance==null) {
					instance=new WXMiitmdidPlugin();
				}
			}
		}
		return instance;
	}
	
	public void initApplication(Application application){
		LogTools.e(TAG, "miit_mdid initApplication");
		try {
			Class[] parameterTypes={Application.class};
			WXReflectUtil.invoke(class_name, Class.forName(class_name).newInstance(),method_initApplication, parameterTypes,new Object[]{application});
			isInit=true;
		} catch (Exception e) {
			isInit=false;
			LogTools.e(TAG, "miit_mdid plugin not found ignore error");
			if (e!=null) {
				LogTools.e(TAG, "error: "+e.getMessage());
			}
		}
	}
	
	/**
	 * Does nothing before a successful initApplication; errors from the SDK are logged and
	 * dropped.
	 */
	public void setDeviceId(Context cxt) {
		if (!isInit) {
			return;
		}
	   try {
		   LogTools.e(TAG, "miit_mdid setDeviceId");
		   Class[] parameterTypes={Context.class};
		   WXReflectUtil.invoke(class_name, Class.forName(class_name).newInstance(),method_setDeviceId, parameterTypes,new Object[]{cxt});
	   } catch (Exception e) {
		   LogTools.e(TAG, "miit_mdid plugin not found ignore error");
		   if (e!=null) {
			   LogTools.e(TAG, "error: "+e.getMessage());
		   }
	   }
	}
    public String getOAID(){
		// "0" is the result when the plugin never started or the call fails.
		String oaid = "0";
	   	if (isInit) {
		   try {
		   	Class[] parameterTypes=new Class[]{};
		   	Object[] parame=new Object[]{};
		   	// The invoke result is turned into text, so a null result becomes the string "null",
		   	// not "0".
		   	oaid = String.valueOf(WXReflectUtil.invoke(class_name, Class.forName(class_name).newInstance(),method_getOAID, parameterTypes,parame));
		   } catch (Exception e) {
			   LogTools.e(TAG, "miit_mdid plugin not found ignore error");
			   if (e!=null) {
				   LogTools.e(TAG, "error: "+e.getMessage());
			   }
		   }
		}
	   // The value is logged on every call, including the "0" fallback.
	   LogTools.e(TAG, "miit_mdid_oaid:"+ oaid);
		return oaid;
	}
}
