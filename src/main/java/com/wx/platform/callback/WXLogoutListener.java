package com.wx.platform.callback;

/**
 * Result of a logout the game asked for.
 */
public interface WXLogoutListener {

    void onLogoutSuccess();

    void onLogoutFailure(String msg);
}
