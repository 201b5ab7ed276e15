/*
 * Callbacks for code-send success with a message, code-send failure, and login failure.
 */
package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

public interface MobileRegisterView extends PBaseView {

    void sendCodeSuccess(String msg);

    void sendCodeFailure();

    void loginFailure();
}
