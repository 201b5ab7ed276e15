/*
 * Two callbacks without arguments for this screen: autoLoginFailure and close.
 */
package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

public interface WelcomeView extends PBaseView {

    void autoLoginFailure();

    void close();
}
