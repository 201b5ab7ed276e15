/*
 * Mobile-binding callbacks: code sent with a Message, code-send failure, and bind success with the
 * uid.
 */
package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;
import com.jalralio.sdk.model.Message;

public interface BindingMobileView extends PBaseView {

    void sendCodeSuccess(Message msg);

    void sendCodeFailure();

    void bindSuccess(String uid);
}
