package com.wx.share;

import android.content.Context;

import com.wx.platform.callback.WXShareListener;

/** Test-only outside share class, found by WXSharePlugin by name: answers each share with its title. */
public class WXShare {

    public void onCreate(Context context, String appKey, String appSecret) {
    }

    public void showShare(Context context, String title, String text, String url, String imagePath, String imageUrl,
                          WXShareListener listener) {
        listener.onShareSuccess("shared " + title);
    }
}
