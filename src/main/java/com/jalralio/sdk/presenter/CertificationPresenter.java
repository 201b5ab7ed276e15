/*
 * Submits a real name and ID number for certification. When the server answers with infant data,
 * it clears the stored user's idcard, re-inserts that user and starts a timer with the data. The
 * clearing acts on the currently logged-in user from PSDKHelper, not on the uid passed in.
 */
package com.jalralio.sdk.presenter;

import android.text.TextUtils;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.Message;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.view.CertificationView;

public class CertificationPresenter extends PBasePresenter<CertificationView> {
    public void confirm(final String uid, final String name, final String code) {
        final CertificationView view = getView();
        if (TextUtils.isEmpty(uid)) {
            view.onFailure("登录失败,请重新登录");
        } else {
            if (view != null) {
                // The ID number is accepted locally only at 15 or 18 characters after trimming.
                // For example, a 17-character entry fails here without a request, and so does an
                // empty name.
                if (TextUtils.isEmpty(name)
                        || (code.trim().length() != 18 && code.trim().length() != 15)
                        ) {
                    view.onFailure("真实姓名或二代身份证号码错误");

                } else {
                    PRequest.certification(uid, name, code, new PCallBack<Message>() {
                                @Override
                                public void onSuccess(Message result) {
                                    // The server message is shown before the infant check, so the
                                    // view reports success even when no timer is started.
                                    view.onSuccess(result.msg);
                                    UserInfo userInfo = PSDKHelper.getNowLoginUser();
                                    if (result.getInfant() != null && userInfo != null) {
                                        userInfo.setIdcard("");
                                        PDBHelper.getInstance().instert(userInfo);
                                        PSDKHelper.getInstance().startTimer(result.getInfant());
                                    }

                                }
                            }
                    );

                }


            }
        }
    }
}
