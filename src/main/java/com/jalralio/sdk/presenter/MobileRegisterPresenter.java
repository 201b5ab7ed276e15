/*
 * Handles the mobile screen: sending a code, logging in with mobile and code, and a default login
 * that needs no input. Each success saves the server's user through PDBHelper, then picks between
 * login, certification and, for default login only, the tourist view tagged "mobileUI".
 * mobileLogin and defaultLogin apply different certification tests. The first checks only the
 * idcard field; the second also requires that no infant data came back.
 */
package com.jalralio.sdk.presenter;

import android.text.TextUtils;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.model.Message;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.view.MobileRegisterView;

public class MobileRegisterPresenter extends PBasePresenter<MobileRegisterView> {
    /**
     * 发送验证码
     */
    public void sendCode(String mobile) {
        LogUtils.d("Point","Send code start");
        MobileRegisterView view = getView();
        if (view != null) {
            // The "login" tag is sent as the code's purpose. A failure calls sendCodeFailure after
            // the base handling.
            PRequest.sendCode(mobile, "login", new PCallBack<Message>() {
                @Override
                public void onSuccess(Message result) {
                    MobileRegisterView view = getView();
                    if (result != null && view != null) {
                        view.sendCodeSuccess(result.msg);
                    }
                }

                @Override
                public void onFailure(HttpStatus status) {
                    super.onFailure(status);
                    MobileRegisterView view = getView();
                    if (view != null) {
                        view.sendCodeFailure();
                    }

                }
            });

        }


    }

    /**
     * 手机号登入
     */
    public void mobileLogin(final String account, String code) {
        LogUtils.d("Point","Mobile login start");
        MobileRegisterView view = getView();
        if (view != null) {

            // Unlike the other flows here, a null success body is reported to the view as
            // loginFailure instead of being ignored.
            PRequest.mobileLogin(account, code, new PCallBack<ServerData>() {
                @Override
                public void onSuccess(ServerData userInfo) {
                    MobileRegisterView view = getView();
                    if (view != null) {
                        if (userInfo == null) {
                            view.loginFailure();
                        } else {
                            // The record is marked as mobile and its account set to the number
                            // typed in before saving, so the stored user reflects the phone used
                            // to log in.
                            userInfo.setIsmobile(true);
                            userInfo.setAccount(account);
                            PDBHelper.getInstance().instert(userInfo.getUserInfo());
                            // An empty idcard means login completes; any non-empty value opens
                            // certification with the saved user info.
                            if (TextUtils.isEmpty(userInfo.getIdcard())) {
                                LogUtils.d("Point","Mobile login success");
                                view.loginSuccess(userInfo);

                            } else {
                                view.loadCertification(userInfo.getUserInfo());

                            }


                        }

                    }
                }
            });

        }
    }

    /**
     * 默认登录
     */
    public void defaultLogin() {
        LogUtils.d("Point","Default login start");
        // Unlike the other methods here, this one sends its request without first checking for a
        // view. The view is looked up only when the answer arrives, and nothing is saved if it has
        // detached by then.
        PRequest.defaultLogin(new PCallBack<ServerData>() {
                                  @Override
                                  public void onSuccess(ServerData userInfo) {
                                      MobileRegisterView view = getView();
                                      if (userInfo != null && view != null) {

                                          PDBHelper.getInstance().instert(userInfo.getUserInfo());
                                          if (userInfo.getInfant() == null && !TextUtils.isEmpty(userInfo.getIdcard())) {
                                              view.loadCertification(userInfo.getUserInfo());
                                          } else {
                                              // The remind flag chooses the tourist view and
                                              // passes "mobileUI" as the origin tag, as the login
                                              // and switch-account flows pass their own tags.
                                              if (userInfo.isRemind()) {
                                                  LogUtils.d("Point","Default login success");
                                                  view.loadTouristView(userInfo, "mobileUI");

                                              } else {
                                                  view.loginSuccess(userInfo);
                                              }
                                          }
                                      }
                                  }
                              }
        );

    }
}
