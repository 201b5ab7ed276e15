package com.wx.platform.callback;

/**
 * Asks the caller to go on with payment (the pay-type plugin is absent or declined).
 */
public interface PMPayListener {

    void onPay();
}
