/*
 * Reports whether phone binding succeeded with the uid or failed with a message.
 */
package com.jalralio.sdk.callback;

/**
 * 绑定手机结果回调
 */
public interface PBindCallListener {

    void onBindSucceed(String uid);

    void onBindFailure(String msg);
}
