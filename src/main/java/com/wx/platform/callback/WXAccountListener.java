package com.wx.platform.callback;

/**
 * The account was logged out from inside the SDK.
 */
public interface WXAccountListener {

    void onAccountLogout();
}
