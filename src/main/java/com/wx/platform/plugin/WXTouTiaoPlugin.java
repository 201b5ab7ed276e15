/*
 * Bridges to an optional toutiao SDK class by reflection, forwarding app start, activity resume
 * and pause, registration and purchase. initApplication invokes the SDK's init with an app name
 * and id and sets a static flag. Every other method returns at once until that flag is true, so
 * events sent before a successful init are dropped, not queued. Each call builds a new SDK
 * instance, and each Exception is logged and swallowed rather than passed to the caller.
 */
package com.wx.platform.plugin;

import android.app.Activity;
import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.WXReflectUtil;

public class WXTouTiaoPlugin {

    private static final String TAG="toutiao_action_plugin";
    private static final String TT_CLASS = "com.wx.tt.WXTouTiao";
    private static final String TT_RESUME="onResume";
    private static final String TT_PAUSE="onPause";
    private static final String TT_REGISTER="setRegister";
    private static final String TT_PURCHASE ="setPurchase";
    private static final String TT_INIT="initApplication";
    private static WXTouTiaoPlugin instance=null;
    /**
     * Static and shared; true only after initApplication's call threw nothing, and reset to false
     * when a later init call fails.
     */
    private static boolean isInit=false;

    private WXTouTiaoPlugin(){

    }

    public static WXTouTiaoPlugin getInstance(){
        if (instance==null) {
            synchronized (WXTouTiaoPlugin.class) {
                if (instance==null) {
                    instance=new WXTouTiaoPlugin();
                }
            }
        }
        return instance;
    }

    public void initApplication(Context mContext,String appName,String appId){
        LogTools.e(TAG, "toutiao initApplication");

        try {
            Class[] parameterTypes={Context.class,String.class,String.class};
            // The instance created here is not kept; each later method builds its own with
            // newInstance.
            WXReflectUtil.invoke(TT_CLASS, Class.forName(TT_CLASS).newInstance(),TT_INIT, parameterTypes,new Object[]{mContext,appName,appId});
            isInit=true;
        } catch (Exception e) {
            isInit=false;
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            if (e!=null) {
                LogTools.e(TAG, "error: "+e.getMessage());
            }
        }

    }

    public void onResume(Activity activity){
        // Drops the resume event when the SDK was not started, e.g. when toutiao_appName or
        // toutiao_appId was unset and WXInterface skipped initApplication.
        if (!isInit) {
            return;
        }
        try {
            LogTools.e(TAG, "toutiao resume");
            // The activity is the only argument, so this selects an SDK onResume with a single
            // Activity parameter.
            Class[] parameterTypes=new Class[]{Activity.class};

            WXReflectUtil.invoke(TT_CLASS, Class.forName(TT_CLASS).newInstance(), TT_RESUME, parameterTypes,new Object[]{activity});
        } catch (Exception e) {
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            if (e!=null) {
                LogTools.e(TAG, "error: "+e.getMessage());
            }
        }
    }

    public void onPause(Activity activity){
        if (!isInit) {
            return;
        }
        try {
            LogTools.e(TAG, "toutiao pause");
            Class[] parameterTypes=new Class[]{Activity.class};
            WXReflectUtil.invoke(TT_CLASS, Class.forName(TT_CLASS).newInstance(), TT_PAUSE, parameterTypes,new Object[]{activity});
        } catch (Exception e) {
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            if (e!=null) {
                LogTools.e(TAG, "error: "+e.getMessage());
            }
        }
    }

    public void setRegister(){
        if (!isInit) {
            return;
        }
        try {
            LogTools.e(TAG, "toutiao register");
            // Empty arrays select the SDK's no-argument setRegister; WXInterface calls this when a
            // role is created.
            Class[] parameterTypes=new Class[]{};
            Object[] parame=new Object[]{};
            WXReflectUtil.invoke(TT_CLASS, Class.forName(TT_CLASS).newInstance(), TT_REGISTER, parameterTypes, parame);
        } catch (Exception e) {
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            if (e!=null) {
                LogTools.e(TAG, "error: "+e.getMessage());
            }
        }
    }

    public void setPurchase(){
        // Called by WXInterface.payHandler on each payment; ignored until init succeeded.
        if (!isInit) {
            return;
        }
        try {
            LogTools.e(TAG, "toutiao purchase");
            Class[] parameterTypes=new Class[]{};
            Object[] parame=new Object[]{};
            WXReflectUtil.invoke(TT_CLASS, Class.forName(TT_CLASS).newInstance(), TT_PURCHASE, parameterTypes, parame);
        } catch (Exception e) {
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            if (e!=null) {
                LogTools.e(TAG, "error: "+e.getMessage());
            }
        }
    }

}
