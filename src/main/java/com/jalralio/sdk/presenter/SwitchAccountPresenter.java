/*
 * Logs in again to a saved account using its uid and session instead of a password. It then saves
 * the user and routes the view the same way as the password login, with the tourist tag
 * "switchUI".
 */
package com.jalralio.sdk.presenter;

import android.text.TextUtils;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.view.SwitchAccountView;

public class SwitchAccountPresenter extends PBasePresenter<SwitchAccountView> {
    public void sessionLogin(String account, String uid, String session) {
        LogUtils.d("Point","session start");
        // The password slot is left empty while uid and session are filled. The request goes out
        // whether or not a view is attached.
        PRequest.login(account, "", uid, session, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData userInfo) {
                SwitchAccountView view = getView();
                if (userInfo != null && view != null) {

                    PDBHelper.getInstance().instert(userInfo.getUserInfo());
                    if (userInfo.getInfant() == null && !TextUtils.isEmpty(userInfo.getIdcard())) {
                        view.loadCertification(userInfo.getUserInfo());

                    } else {

                        if (userInfo.isRemind()) {
                            view.loadTouristView(userInfo, "switchUI");

                        } else {
                            view.loginSuccess(userInfo);
                        }
                    }
                }

            }

            @Override
            public void onFailure(HttpStatus status) {
                super.onFailure(status);
                // Only error codes below 4000 reach sessionFailure; for example, errorcode 3999
                // calls it and 4000 does not. Higher codes leave the view as it is after the base
                // handling.
                if (getView() != null && status.getData().getErrorcode() < 4000) {
                    getView().sessionFailure();
                }
            }
        });
    }

}
