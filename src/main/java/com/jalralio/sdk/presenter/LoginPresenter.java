/*
 * Logs in with username and password, saves the returned user through PDBHelper, and routes the
 * view to certification, the tourist view or a finished login.
 */
package com.jalralio.sdk.presenter;

import android.text.TextUtils;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.LoginView;

public class LoginPresenter extends PBasePresenter<LoginView> {
    public void login(final String username, String password) {
        LoginView view = getView();
        if (view != null) {
            // Empty fields show a toast rather than calling a view method, and no request is made.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                PTools.showToast(PSDKHelper.getActivity(), "账号或密码不能为空");
                return;
            }
            LogUtils.d("Point","Login start");
            // The two empty arguments fill the uid and session slots of PRequest.login, which
            // SwitchAccountPresenter and WelcomePresenter use instead of a password.
            PRequest.login(username, password, "", "", new PCallBack<ServerData>() {
                @Override
                public void onSuccess(ServerData userInfo) {
                    if (userInfo != null) {
                        LogUtils.d("Point","Login success");
                        LoginView loginView = getView();

                        // The record is saved before the view check, so it is stored even if the
                        // view has detached.
                        PDBHelper.getInstance().instert(userInfo.getUserInfo());
                        if (loginView != null) {
                            // Routing order: no infant data with an idcard present goes to
                            // certification. Otherwise a remind flag shows the tourist view tagged
                            // "loginUI", and anything else completes login.
                            if (userInfo.getInfant() == null && !TextUtils.isEmpty(userInfo.getIdcard())) {
                                loginView.loadCertification(userInfo.getUserInfo());
                            } else {
                                //游戏温馨提示
                                if (userInfo.isRemind()) {
                                    loginView.loadTouristView(userInfo, "loginUI");

                                } else {
                                    loginView.loginSuccess(userInfo);
                                }
                            }

                        }
                    }
                }

            });

        }
    }
}
