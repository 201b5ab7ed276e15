package com.wx.pm;

/**
 * Result of creating or checking a pay-type order.
 */
public interface WXCreateListener {

    void onSuccess(String result);

    void onFailure(String msg);
}
