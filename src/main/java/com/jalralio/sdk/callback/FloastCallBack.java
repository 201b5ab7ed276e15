/*
 * Single callback that the floating buoy fires when it is tapped.
 */
package com.jalralio.sdk.callback;

/**
 * 悬浮球点击回调
 */
public interface FloastCallBack {

    void onClick();
}
