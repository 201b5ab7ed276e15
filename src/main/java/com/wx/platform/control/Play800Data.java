/*
 * Lazily created singleton that forwards activation and login reports to static WXRequest methods,
 * keeping no state besides its own instance.
 */
package com.wx.platform.control;

import com.wx.platform.common.WXRequest;
import com.wx.platform.model.SubmitData;

public class Play800Data {

    private static Play800Data instance = null;

    private Play800Data() {
    }

    public static Play800Data getInstance() {
        if (instance == null) {
            synchronized (Play800Data.class) {
                if (instance == null) {
                    instance = new Play800Data();
                }
            }
        }
        return instance;
    }

    public void onActivate() {
        WXRequest.onActivate();
    }

    public void onLogin(SubmitData data) {
        WXRequest.onLogin(data);

    }

}
