/*
 * Reports a payment result, passing a status string and the order id.
 */
package com.jalralio.sdk.callback;

/**
 * 支付结果回调
 */
public interface PPayListener {

    void onPaySuccess(String status, String orderId);

    void onPayFailure(String status, String orderId);
}
