/*
 * Adds no methods to PBaseView, so only its base contract applies.
 */
package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

public interface LoginView extends PBaseView {
}
