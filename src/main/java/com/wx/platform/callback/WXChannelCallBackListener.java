package com.wx.platform.callback;

import java.util.Map;

/**
 * Result of a channel request; the map may be null.
 */
public interface WXChannelCallBackListener {

    void onSuccess(Map<String, String> keyValue);

    void onFailure(String msg);
}
