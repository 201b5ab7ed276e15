/*
 * Two callbacks, success and failure, each carrying a message string.
 */
package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

public interface CertificationView extends PBaseView {

    void onSuccess(String msg);

    void onFailure(String msg);
}
