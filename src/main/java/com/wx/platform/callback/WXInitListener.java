package com.wx.platform.callback;

/**
 * Result of SDK initialisation.
 */
public interface WXInitListener {

    void onInitSuccess();

    void onInitFailure(String msg);
}
