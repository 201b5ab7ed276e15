/*
 * A single callback, sessionFailure, with no arguments, on top of PBaseView.
 */
package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

public interface SwitchAccountView extends PBaseView {

    void sessionFailure();
}
