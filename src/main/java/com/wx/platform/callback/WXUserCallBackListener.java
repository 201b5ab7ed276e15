package com.wx.platform.callback;

import com.wx.platform.model.WXUser;

/**
 * Lets a channel take over authentication of a freshly created user.
 */
public interface WXUserCallBackListener {

    void authenticate(WXUser user);
}
