/*
 * Registers a new account by username and password, and fetches generated guest credentials for
 * the register screen. Both methods call the server through PRequest and report back to the
 * attached AccountRegisterView. Each callback re-reads getView() because the view may have
 * detached while the request was in flight. A successful registration is saved through PDBHelper
 * before the view is told, so the local user record exists whichever screen follows.
 */
package com.jalralio.sdk.presenter;

import android.text.TextUtils;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.GuestStatus;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.AccountRegisterView;

public class AccountRegisterPresenter extends PBasePresenter<AccountRegisterView> {

    /**
     * Lengths are checked locally before any request: the account must be 5 to 60 characters and
     * the password 6 to 30, inclusive. For example, a 4-character account or a 31-character
     * password shows a toast and returns without calling the server.
     */
    public void accountRegister(final String account, final String password) {
        AccountRegisterView view = getView();
        if (view != null) {
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {

                if (account.length() < 5 || account.length() > 60) {
                    PTools.showToast(PSDKHelper.getActivity(), "账号长度不能小于5位,大于60位");
                    return;
                }
                if (password.length() < 6 || password.length() > 30) {
                    PTools.showToast(PSDKHelper.getActivity(), "密码长度不能小于6位,大于30位");
                    return;
                }

                LogUtils.d("Point","Registration begins");
                PRequest.registByAccount(account, password, new PCallBack<ServerData>() {
                    @Override
                    public void onSuccess(ServerData userInfo) {
                        if (userInfo != null) {
                            LogUtils.d("Point","Registration success");
                            PDBHelper.getInstance().instert(userInfo.getUserInfo());
                            AccountRegisterView view = getView();
                            if (view != null) {
                                // An empty idcard on the returned data means login completes and
                                // screenShotUI gets the account plus the password typed here. A
                                // non-empty idcard sends the user to certification instead,
                                // without the screenshot.
                                if (TextUtils.isEmpty(userInfo.getIdcard())) {

                                    view.loginSuccess(userInfo);
                                    PSDKHelper.getInstance().screenShotUI(userInfo.getAccount(), password, false);
                                } else {
                                    view.loadCertification(userInfo.getUserInfo());

                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpStatus status) {
                        super.onFailure(status);
                        AccountRegisterView view = getView();
                        if (view != null) {
                            // The view gets an empty message here; the status itself is only
                            // passed to the base callback's onFailure.
                            view.registerFailure("");
                        }
                    }
                });

            } else {
                getView()
                        .registerFailure("账号或密码不能为空");
            }
        }
    }

    /**
     * Hands the returned guest account and password to the view. onFailure is not overridden, so a
     * failed request gets only the base callback's handling and the view hears nothing.
     */
    public void getGuestInfo() {
        AccountRegisterView view = getView();
        if (view != null) {
            PRequest.getGuestInfo(new PCallBack<GuestStatus>() {
                @Override
                public void onSuccess(GuestStatus result) {
                    if (result != null) {
                        AccountRegisterView view = getView();

                        if (view != null) {
                        view.guestSuccess(result.getAccount(), result.getPassword());
                        }
                    }

                }
            });
        }
    }
}
