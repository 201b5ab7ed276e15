/*
 * Receives the official account fields from a channel user creation, or a failure message.
 */
package com.jalralio.sdk.callback;

/**
 * 渠道用户创建结果回调
 */
public interface PCreateUserListener {

    void onCreateSuccess(String officialId, String channelUserName, String session, String channelId, String channelName, String idcard);

    void onCreateFailure(String msg);
}
