package com.wx.platform.callback;

/**
 * Result of a payment.
 */
public interface WXPayListener {

    void onPaySuccess(String orderId);

    void onPayFailure(String msg, String orderId);
}
