package com.wx.platform.callback;

/**
 * Result of binding a mobile number.
 */
public interface WXBindCallListener {

    void onBindSucceed(String uid);

    void onBindFailure(String msg);
}
