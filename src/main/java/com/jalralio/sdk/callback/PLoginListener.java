/*
 * Receives the login result, or a request for the host to run the channel login.
 */
package com.jalralio.sdk.callback;

import com.jalralio.sdk.model.UserEntity;

/**
 * 登录结果回调
 */
public interface PLoginListener {

    void onLoginSuccess(UserEntity userEntity);

    void onLoginFailure(String msg);

    /**
     * 需要走渠道登录
     */
    void onChannelLogin();
}
