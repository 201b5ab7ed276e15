/*
 * Result of the binding lookup: mobile, account and message, or failure text.
 */
package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

public interface FindPassWordView extends PBaseView {

    void checkBindingSuccess(String mobile, String account, String msg);

    void checkBindFailure(String msg);
}
