/*
 * Loads the SDK settings from a key=value file in the app's assets and wraps them in a WXSetting.
 * One lazily created instance is shared, and getPropertiesData reads the fixed asset wxsdk.ini
 * through getAssetsProConfig.
 */
package com.wx.platform.utils;

import android.content.Context;

import com.wx.platform.model.WXSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class WXProperties {
	private static WXProperties instance = null;

	private WXProperties() {
	}

	public static WXProperties getInstance() {
		if (instance == null) {
			synchronized (WXProperties.class) {
				if (instance == null) instance = new WXProperties();
			}
		}
		return instance;
	}

	/**
	 * 入口方法
	 */
	public WXSetting getPropertiesData(Context mContext) {
        // The map is null when the asset could not be opened or parsed, and that null is passed on
        // to WXSetting.
        Map<String, String> config = getAssetsProConfig(mContext,"wxsdk.ini");
		return new WXSetting(config);
	}

    // 获取asset目录文件
    public Map<String, String> getAssetsProConfig(Context mContext, String file) {
        BufferedReader bf = null;
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(mContext.getAssets().open(file), "utf-8");
            bf = new BufferedReader(inputReader);
            // 加载ini
            Properties properties = new Properties();
            // Parsed with java.util.Properties rules, not as ini sections.
            properties.load(bf);
            Map<String, String> config = new HashMap<String, String>();
            // 遍历节点
            for (Object key : properties.stringPropertyNames()) {
                String itemKey = key.toString().trim();
                String itemValue = properties.getProperty(itemKey).trim();
                // Keys and values are trimmed; if two keys become equal after trimming, the first
                // one iterated is kept.
                if (!config.containsKey(itemKey)) {
                    config.put(itemKey, itemValue);
                }
            }
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The readers are closed only when both were created; closing the BufferedReader also
            // closes the reader it wraps.
            if (inputReader != null && bf != null) {
                try {
                    inputReader.close();
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
