/*
 * Tells the host that logout finished, along with a message.
 */
package com.jalralio.sdk.callback;

/**
 * 注销结果回调
 */
public interface PLogoutListener {

    void onLogoutSuccess(String msg);
}
