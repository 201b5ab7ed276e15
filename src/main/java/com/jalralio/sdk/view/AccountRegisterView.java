/*
 * Register screen callbacks: failure text, or a guest's account and password.
 */
package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

public interface AccountRegisterView extends PBaseView {

    void registerFailure(String msg);

    void guestSuccess(String account, String password);
}
