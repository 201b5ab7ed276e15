/*
 * Shared key-value store over the SharedPreferences file wxsdk, reached through one lazily created
 * instance. init must run first: until then puts are dropped and gets return an empty string or
 * false. The single editor created in init serves every put, and each put commits synchronously.
 */
package com.wx.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SpTools {

    public static final String URL_ADDRESS = "url_address";
    public static final String CID_URL = "cid";
    public static final String DATA_URL = "data_url";
    public static final String PAY_URL = "pay_url";
    public static final String INFANT_URL = "fcm_url";
    public static final String PLATFORM_URL = "platform_url";
    public static final String GENERAL_URL = "general_url";

	public static SpTools getInstance() {
        if (instance == null) {
            synchronized (SpTools.class) {
                if (instance == null) {
                    instance = new SpTools();
                }
            }
        }
        return instance;
    }

	private static SpTools instance = null;
    private SharedPreferences.Editor editor = null;
    private SharedPreferences sp = null;

    private SpTools() {
    }

    /**
     * 初始化
     *
     * @param mContext
     */
    public void init(Context mContext) {
        if (mContext != null) {
            // A second init replaces both sp and editor, pointing later calls at the preferences
            // of the newly supplied context.
            sp = mContext.getSharedPreferences("wxsdk", Context.MODE_PRIVATE);
            editor = sp.edit();

        }
    }

    public void putString(String key, String value) {
        if (editor != null) {
        	editor.putString(key, value).commit();
        }
    }
    
    public void putAll(Map<String, String> keyValue) {
    	if (editor != null) {
    		// All entries are staged first and then written with one commit.
    		for (Map.Entry<String, String> pair : keyValue.entrySet()) {
    			editor.putString(pair.getKey(), pair.getValue());
			}
            editor.commit();
        }
    }

    public void putBoolean(String key, Boolean value){
        if(editor!=null){
            editor.putBoolean(key,value);
            editor.commit();
        }
    }

    public String getString(String key) {
        if (sp != null) {
            // Missing keys read as the empty string, the same as an uninitialized store.
            return sp.getString(key, "");
        }
        return "";
    }

    public Boolean getBoolean(String key){
        if(sp!=null){
            // Missing keys read as false.
            return sp.getBoolean(key,false);
        }
        return false;
    }
}
