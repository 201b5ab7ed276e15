/*
 * Reports the outcome of SDK initialisation as a success or failure message.
 */
package com.jalralio.sdk.callback;

/**
 * 初始化结果回调
 */
public interface PInitListener {

    void onInitSuccess(String msg);

    void onInitFailure(String msg);
}
