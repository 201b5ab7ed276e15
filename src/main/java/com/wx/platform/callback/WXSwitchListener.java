package com.wx.platform.callback;

import com.wx.platform.model.WXUser;

/**
 * Result of an account switch.
 */
public interface WXSwitchListener {

    void onSwitchSuccess(WXUser user);

    void onSwitchFailure(String msg);
}
