package com.wx.platform.callback;

/**
 * Generic success / failure result.
 */
public interface WXCommonListener<T> {

    void onSuccess(T result);

    void onFailure(String msg);
}
