/*
 * Payment callbacks: a PayResult to pay with, or a plain failure.
 */
package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;
import com.jalralio.sdk.model.PayResult;

public interface PayView extends PBaseView {

    void toPay(PayResult result);

    void payFailure();
}
