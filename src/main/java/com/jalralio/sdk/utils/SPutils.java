/*
 * Wraps one SharedPreferences file, named by name, behind a lazily created singleton. Only the
 * first getUtils call opens the file, and contexts passed to later calls are ignored. Each put
 * commits synchronously before returning.
 */
package com.jalralio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPutils {
    //SharedPreferences存储类
    private static SharedPreferences sp = null;
    private static SPutils instance = null;
    public static SPutils getUtils(Context mContext) {
        if (instance == null) {//判断实例化对象
            synchronized (SPutils.class) {//线程同步
                if (instance == null) {//判断实例化对象
                    instance = new SPutils(mContext);//创建一个实例化对象
                }
            }
        }
        return instance;
    }


    /**
     * If the first context is null, sp stays null for the life of the process. Puts then do
     * nothing, and getters return an empty string, 0 or false, ignoring the default passed in.
     */
    private SPutils(Context mContext) {
        if (mContext != null) {
            // Mode 0 is MODE_PRIVATE.
            sp = mContext.getSharedPreferences(name, 0);
        }
    }

    public static final String name = "wxsdk";
    public static final String INFANT_TIME = "infant_time_";

    //String类型存储,字符串
    public void putString(String key, String val) {
        if (sp != null) {
            sp.edit().putString(key, val).commit();
        }
    }

    public String getString(String key, String defaultVal) {
        if (sp != null) {
            return sp.getString(key, defaultVal);
        }
        return "";
    }

    //整型存储
    public void putInt(String key, int val) {
        if (sp != null) {
            sp.edit().putInt(key, val).commit();
        }
    }

    public int getInt(String key, int defaultVal) {
        if (sp != null) {
            return sp.getInt(key, defaultVal);
        }
        return 0;
    }

    //布尔类型存储
    public void putBoolean(String key, boolean val) {
        if (sp != null) {
            sp.edit().putBoolean(key, val).commit();
        }
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        if (sp != null) {
            return sp.getBoolean(key, defaultVal);
        }
        return false;
    }



}
