/*
 * Bridges push setup to an optional class named by class_name, called only through reflection so
 * the app runs without it. initApplication passes a Context and a secret, and on success sets the
 * shared static isInit. onCreate and addAlias return at once unless isInit is true. Each call
 * builds a new target instance through its no-argument constructor, invokes the named method with
 * the listed parameter types, and logs and swallows any exception.
 */
package com.wx.platform.plugin;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.WXReflectUtil;

public class WXUpushPlugin {
	private static WXUpushPlugin instance = null;

	/**
	 * Written only by initApplication. A later failed init clears it, which disables onCreate and
	 * addAlias again.
	 */
	private static boolean isInit = false;
	private static final String TAG ="push_action_plugin";

	private static final String class_name = "com.wx.upush.WXPush";
	private static final String method_init = "initApplication";
	private static final String method_onCreate = "onCreate";
	private static final String method_addAlias = "addAlias";

	public static WXUpushPlugin getInstance() {
		if (instance == null) {
			synchronized (WXUpushPlugin.class) {
				if (instance == null) {
					instance = new WXUpushPlugin();
				}
			}
		}
		return instance;
	}

	public void initApplication(Context mContext,String secret){
		try {
			LogTools.e(TAG,"push onCreate");
			// Context then String, matching the order of mContext and secret in the argument
			// array.
			Class[] parameterTypes = new Class[]{Context.class,String.class};
			WXReflectUtil.invoke(class_name,Class.forName(class_name).newInstance(),method_init,
					parameterTypes,new Object[]{mContext,secret});
			isInit = true;
		}catch (Exception e){
			LogTools.e(TAG,"push plugin not found ignore error");
			if (e!=null){
				LogTools.e(TAG,"error: "+e.getMessage());
			}
			// Set false even if an earlier init had succeeded, so the latest init attempt decides.
			isInit = false;
		}
	}

	public void onCreate(Context mContext) {
		if (!isInit){
			return;
		}
		try {
			LogTools.e(TAG,"push onCreate");
			Class[] parameterTypes = new Class[]{Context.class};
			WXReflectUtil.invoke(class_name,Class.forName(class_name).newInstance(),method_onCreate,
					parameterTypes,new Object[]{mContext});
		}catch (Exception e){
			LogTools.e(TAG,"push plugin not found ignore error");
			if (e!=null){
				LogTools.e(TAG,"error: "+e.getMessage());
			}
		}
	}

	public void addAlias(Context mContext,String type, String alias) {
		if (!isInit){
			return;
		}
		try {
			LogTools.e(TAG,"push addAlias");

			// Context, String, String must stay in step with mContext, type, alias in the argument
			// array below.
			Class[] parameterTypes = new Class[]{Context.class,String.class,String.class};
			WXReflectUtil.invoke(class_name,Class.forName(class_name).newInstance(),method_addAlias,
					parameterTypes,new Object[]{mContext,type,alias});
		}catch (Exception e){
			LogTools.e(TAG,"push plugin not found ignore error");
			if (e!=null){
				LogTools.e(TAG,"error: "+e.getMessage());
			}
		}

	}

}
