/*
 * Screen callbacks that the presenters call: start identity verification, report a successful
 * login, or show the guest-account view.
 */
package com.jalralio.sdk.base;

import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.model.UserInfo;

/**
 * 所有界面共有的回调，PBase 实现全部方法。
 */
public interface PBaseView {

    void loadCertification(UserInfo userInfo);

    void loginSuccess(ServerData data);

    void loadTouristView(ServerData data, String backView);
}
