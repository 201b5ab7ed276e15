/*
 * Wraps an optional share SDK class reached by reflection. init starts it with an app key and
 * secret and records success in a static flag; showShare then invokes the SDK's share method with
 * the content and the listener. When the SDK was never started or the call fails, the listener is
 * told the share succeeded with "default". The listener therefore still gets a callback in those
 * cases, as long as it is not null.
 */
package com.wx.platform.plugin;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.utils.WXReflectUtil;

public class WXSharePlugin {
    private static final String TAG = "share_action_plugin";
    private static final String SHARE_CLASS = "com.wx.share.WXShare";
    private static final String SHARE_INIT_METHOD = "onCreate";
    private static final String SHARE_SHOW_METHOD = "showShare";
    private static WXSharePlugin instance = null;
    /**
     * True only after init's reflective call finished without an exception; a later failed init
     * resets it.
     */
    private static boolean isInit = false;

    private WXSharePlugin() {

    }

    public static WXSharePlugin getInstance() {
        if (instance == null) {
            synchronized (WXSharePlugin.class) {
                if (instance == null) {
                    instance = new WXSharePlugin();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appKey, String appSecret) {
        LogTools.e(TAG, "分享 onCreate");
        try {
            Class[] parameterTypes = {Context.class, String.class, String.class};
            // Class.forName throws when the share module is not packaged, which sends control to
            // the catch and leaves isInit false.
            Object o = Class.forName(SHARE_CLASS).newInstance();
            Object[] params = {context, appKey, appSecret};
            WXReflectUtil.invoke(SHARE_CLASS, o, SHARE_INIT_METHOD, parameterTypes, params);
            isInit = true;
        } catch (Exception e) {
            isInit = false;
            LogTools.e(TAG, "share plugin not found ignore error");
            if (e != null) {
                LogTools.e(TAG, "error: " + e.getMessage());
            }
        }
    }

    public void showShare(Context context, String title, String text, String url, String imagePath, String imageUrl,
                          WXShareListener shareListener) {
        LogTools.e(TAG, "开始分享 showShare");
        if (isInit) {
            try {
                Class[] parameterTypes = {Context.class, String.class, String.class, String.class, String.class, String.class, WXShareListener.class};
                // Argument order must follow parameterTypes: context, title, text, url, image
                // path, image url, listener.
                Object[] parames = {context, title, text, url, imagePath, imageUrl, shareListener};
                WXReflectUtil.invoke(SHARE_CLASS, Class.forName(SHARE_CLASS).newInstance(), SHARE_SHOW_METHOD, parameterTypes, parames);
            } catch (Exception e) {
                LogTools.e(TAG, "share plugin not found ignore error");
                if (e != null) {
                    LogTools.e(TAG, "error: " + e.getMessage());
                }
                if (shareListener != null) {
                    shareListener.onShareSuccess("default");
                }
            }
        } else {
            // Same fallback as the failure path, for when init was never called or failed.
            if (shareListener != null) {
                shareListener.onShareSuccess("default");
            }
        }
    }
}
