/*
 * Reports whether identity verification finished with the uid or was cancelled.
 */
package com.jalralio.sdk.callback;

/**
 * 实名认证结果回调
 */
public interface PAuthenticationCallListener {

    void onAuthenticationSucceed(String uid);

    void onAuthenticationCancel();
}
