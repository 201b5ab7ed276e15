/*
 * Asks the server for a payment link for an order and a pay type, then hands the result to the
 * view after stamping it with the order id.
 */
package com.jalralio.sdk.presenter;

import android.text.TextUtils;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.model.PayResult;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.view.PayView;

public class PayPresenter extends PBasePresenter<PayView> {
    /**
     * 创建支付链接
     */
    public void createPayUrl(final String order_id, final String pay_type) {
        PayView view = getView();
        if (view != null) {
            // Both the order id and the pay type must be non-empty; otherwise payFailure is
            // reported and no request is sent.
            if (!TextUtils.isEmpty(order_id) && !TextUtils.isEmpty(pay_type)) {
                LogUtils.d("Point","Create url start");

                PRequest.createPayUrl(order_id, pay_type, new PCallBack<PayResult>() {
                    @Override
                    public void onSuccess(PayResult result) {
                        PayView view = getView();
                        if (view != null) {
                            // The order id is set on the result here, so the view receives it
                            // together with the payment data in a single object.
                            result.setOrder_id(order_id);
                            view.toPay(result);
                        }
                    }
                });
            } else {
                getView().payFailure();
            }
        }

    }
}
