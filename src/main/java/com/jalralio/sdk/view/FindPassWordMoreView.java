/*
 * Callbacks for sending a code and resetting a password; only the successes carry a message.
 */
package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

public interface FindPassWordMoreView extends PBaseView {

    void sendCodeSuccess(String msg);

    void sendCodeFailure();

    void resetSuccess(String msg);

    void resetFailure();
}
