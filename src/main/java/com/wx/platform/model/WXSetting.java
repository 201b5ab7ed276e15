/*
 * Holds string key/value configuration in a map and reads it back as text, int or boolean. Missing
 * keys give "", and the channel id and name fall back to fixed values.
 */
package com.wx.platform.model;

import android.text.TextUtils;

import com.wx.common.tools.LogTools;

import java.util.HashMap;
import java.util.Map;

public class WXSetting {
	public static final String IS_LOW_VERSION = "low";
	public static final String TAG = "WXSetting";
	public static final String PLAY800_AID = "play800_aid";
	public static final String PLAY800_KEY = "play800_key";
	public static final String PLAY800_SITE = "play800_site";
	public static final String PUBLIC = "PUBLIC";
	public static final String TIME = "time";
	public static final String ADDRESS = "address";
	/**
	 *渠道ID
	 */
	public static final String CHANNEL_ID = "channel";

	/**
	 * 渠道名称
	 */
	public static final String CHANNEL_NAME = "platform";
	public static final String COLOR = "color";
	public static final String KEY = "key";
	public static final String SITE = "site";
	
	/**
	 * Every getter checks containsKey first, so a missing key never yields null, but a key stored
	 * with a null value does return null.
	 */
	private Map<String,String> configs=new HashMap<String,String>();
	public WXSetting(){
		toPrintln();
	}
	
	/**
	 * Copies the given entries; a null map leaves the setting empty, so isSuccessful reports
	 * false.
	 */
	public WXSetting(Map<String,String> config){
		if (config!=null) {
			configs.putAll(config);
		}
	}
	
	public boolean isSuccessful(){
		return configs.size()>0;
	}
	
	public WXSetting putString(String key,String value){
		
		configs.put(key, value);
		return this;
	}
	
	public boolean containsKey(String key){
		return configs.containsKey(key);
	}
	
	public String getString(String key){
		return containsKey(key)?configs.get(key):"";
	}
	
	/**
	 * A missing or empty value gives 0; any other text must be a decimal integer or parseInt
	 * throws NumberFormatException, e.g. "12" gives 12 and "1.5" throws.
	 */
	public int getInt(String key){
		String value=getString(key);
		
		return TextUtils.isEmpty(value)?0:Integer.parseInt(value);
	}
	
	public boolean getBoolean(String key){
		String value=getString(key);
		
		// parseBoolean is true only for "true" in any letter case; "1" or "yes" give false.
		return TextUtils.isEmpty(value)?false:Boolean.parseBoolean(value);
	}
	
	public void toPrintln(){
		if(configs.size() < 0){
			LogTools.e(TAG, "wxSetting value = null");
		}else{
			for (Map.Entry<String, String> entry : configs.entrySet()) {
				LogTools.e(TAG, entry.getKey()+"="+entry.getValue());
			}
		}
	}

	public String getChannelId() {
		return containsKey(WXSetting.CHANNEL_ID) ? configs.get(WXSetting.CHANNEL_ID) : "116";
	}

	public String getChannelName() {
		return containsKey(WXSetting.CHANNEL_NAME) ? configs.get(WXSetting.CHANNEL_NAME) : "Play800";
	}
}
