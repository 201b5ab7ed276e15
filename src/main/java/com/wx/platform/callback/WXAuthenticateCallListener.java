package com.wx.platform.callback;

/**
 * Result of the real-name authentication.
 */
public interface WXAuthenticateCallListener {

    void onAuthenticationSucceed(String uid);

    void onAuthenticationCancel();
}
