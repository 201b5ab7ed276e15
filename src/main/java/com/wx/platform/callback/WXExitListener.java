package com.wx.platform.callback;

/**
 * Result of an exit request. onGameExit: the channel has no exit dialog, the game shows its own.
 */
public interface WXExitListener {

    void onExitSuccess();

    void onGameExit();

    void onExitFailure(String msg);
}
