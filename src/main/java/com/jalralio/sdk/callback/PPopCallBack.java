/*
 * Receives the saved account that the player picked in the account list popup.
 */
package com.jalralio.sdk.callback;

import com.jalralio.sdk.model.UserInfo;

/**
 * 账号列表弹框中选中一个账号
 */
public interface PPopCallBack {

    void onClick(UserInfo user);
}
