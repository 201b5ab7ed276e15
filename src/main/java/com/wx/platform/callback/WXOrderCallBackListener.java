package com.wx.platform.callback;

import com.wx.platform.model.PMDetail;

import java.util.List;

/**
 * Result of creating an order: the pay types the server offers.
 */
public interface WXOrderCallBackListener {

    void orderSuccess(List<PMDetail> list);

    void orderFailure(String msg);
}
