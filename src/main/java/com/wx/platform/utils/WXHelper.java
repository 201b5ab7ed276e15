/*
 * Reads configuration from two places. The first is the app manifest's meta-data, through
 * getMetaDataValue and the private bundle and label helpers. The second is the shared WXSetting
 * held by WXControlCenter, through getAid, getString and getInt. The setting is fetched on every
 * call, so each read reflects what WXControlCenter holds at that moment. Nothing in the class
 * assigns map or info, so getParameters and getMap return null.
 */
package com.wx.platform.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.wx.common.tools.LogTools;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;

import java.util.Map;
import java.util.Set;

public class WXHelper {
    private static final String TAG = "WXHelper";

    private static WXHelper helper = null;
    private Map<String, String> map = null;
    private WXSetting info = null;

    private WXHelper(){

    }

    /**
     * Lazily creates the single helper under the class lock; the inner null check keeps racing
     * threads to one instance.
     */
    public static WXHelper getInstance(){
        if (helper==null){
            synchronized (WXHelper.class){
                if (helper==null){
                    helper = new WXHelper();
                }
            }
        }
        return helper;
    }

    /**
     * Unchecked cast: the caller's T must match the stored meta-data type, or a ClassCastException
     * occurs at the caller. Returns null when the key is missing, there is no meta-data, or the
     * lookup throws.
     */
    public static <T> T getMetaDataValue(Context context, String name) {
        Object value = null;
        ApplicationInfo applicationInfo;
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is what makes metaData filled in; without it the bundle would be null
            // and every lookup would return null.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                value = applicationInfo.metaData.get(name);
                if (value!=null){
                    return (T)value;
                }
            }
        } catch (Exception e) {
        	Log.e(TAG, "Could not read the name in the manifest file.");
        }
        return null;
    }

    /**
     * The Context argument is unused; both overloads read play800_aid directly, with no
     * containsKey check and no default.
     */
    public String getAid(Context ctx){
        WXSetting wxSetting =  WXControlCenter.getInstance().getWxSetting();
        return wxSetting.getString("play800_aid");
    }

    public String getAid(){
        WXSetting wxSetting =  WXControlCenter.getInstance().getWxSetting();
        return wxSetting.getString("play800_aid");
    }

    public String getString(String key,String defaultValue){
        WXSetting wxSetting =  WXControlCenter.getInstance().getWxSetting();
        // containsKey guards the read, so defaultValue is returned only for an absent key, not for
        // a key present with an empty value.
        if (wxSetting.containsKey(key)){
            return wxSetting.getString(key);
        }
        return defaultValue;
    }

    public int getInt(String key,int defaultValue){
        WXSetting wxSetting =  WXControlCenter.getInstance().getWxSetting();
        if (wxSetting.containsKey(key)){
            // Same rule as getString: defaultValue applies only when the key is absent.
            return wxSetting.getInt(key);
        }
        return defaultValue;
    }

    /**
     * Ignores mContext and returns the same field as getMap.
     */
    public Map<String, String> getParameters(Context mContext){
        return map;
    }

    public Map<String, String> getMap(){
        return map;
    }

    /**
     * Only logs each meta-data entry as key=value; nothing is stored or returned.
     */
    private void splice(Context ctx, Bundle bundle){
        if (bundle!=null){
            Set<String> keySet = bundle.keySet();
            for (String key : keySet ){
                Object value = bundle.get(key);
                LogTools.e(TAG,key + "=" + value);
            }
        }

    }

    private Bundle getMetaDataBundle(Context ctx){
        Bundle bundle = null;
        try {
            // Returns null when the package is not found and also when the app declares no
            // meta-data.
            bundle = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    private String getApplicationName(Context ctx){
        String name = null;
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0);
            // getApplicationLabel returns a CharSequence; the cast requires it to be a String at
            // runtime.
            name = (String) ctx.getPackageManager().getApplicationLabel(ai);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }


}
