package com.wx.platform.callback;

import com.wx.platform.model.WXUser;

/**
 * Result of a login.
 */
public interface WXLoginListener {

    void onLoginSuccess(WXUser user);

    void onLoginFailure(String msg);
}
