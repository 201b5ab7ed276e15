package com.wx.platform.callback;

/**
 * Result of a share.
 */
public interface WXShareListener {

    void onShareSuccess(String msg);
}
