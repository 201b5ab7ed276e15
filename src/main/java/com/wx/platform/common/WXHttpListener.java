package com.wx.platform.common;

/**
 * Result of WXHttpTask.download, delivered on the UI thread.
 */
public interface WXHttpListener {

    void onResponseSucceed(String result);

    void onResponseFailure();
}
