/*
 * Common HTTP callback for SDK requests: it shows a loading view when a request starts, removes it
 * on completion, and turns server failures and network errors into a dialog or toast, leaving
 * success handling to subclasses.
 */
package com.jalralio.sdk.callback;

import android.widget.Toast;

import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.utils.PAlertManager;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.thirdsdk.okhttp3.Request;

public abstract class PCallBack<T> extends PHttpCallback<T> {

    private static final String TAG = "PCallBack";
    protected static final int SESSION_TIMEOUT = 1110;
    private PAlertManager pAlertManager = null;

    @Override
    public void onRequestBefore() {
        // A new loading view is made for each request and onComplete clears it, so a second
        // request started before completion replaces this reference.
        pAlertManager = new PAlertManager();
        pAlertManager.showLoadingView(PSDKHelper.getActivity(), "加载中..");
    }

    @Override
    public void onComplete() {
        if (pAlertManager != null) {
            pAlertManager.dissmissLoadingView();
            pAlertManager = null;
        }
    }

    @Override
    public void onFailure(HttpStatus status) {
        if (status != null) {
            try {
                String msg = status.getData().getMsg();
                boolean longmsg = status.getData().getLongmsg();
                int errorcode = status.getData().getErrorcode();
                LogUtils.e(TAG, "errorcode:" + errorcode + ";msg:" + msg);
                // Long messages and error codes of 4000 and up get a dialog with an OK button. For
                // example, code 4001 shows a dialog, while code 1200 with longmsg false gives only
                // a short toast. A missing data object lands in the catch and shows nothing.
                if (longmsg || errorcode >= 4000) {
                    PAlertManager.showMessageOK(PSDKHelper.getActivity(), msg, null);
                } else {
                    Toast.makeText(PSDKHelper.getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Request request, Exception e) {
        if (e != null) {
            LogUtils.d(TAG, e.getMessage() + "当前网络异常,请检查网络设置");
        }
        PTools.showToast(PSDKHelper.getActivity(), "当前网络异常,请检查网络设置");
    }

}
