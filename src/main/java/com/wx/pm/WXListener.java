package com.wx.pm;

/**
 * Result of the pay-type picker. onChannel: the player chose to pay through the channel.
 */
public interface WXListener {

    void onSuccess();

    void onFailure(String msg);

    void onChannel();
}
