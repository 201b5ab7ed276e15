/*
 * Singleton entry point for a payment: pm opens the payment-method dialog and keeps the listener,
 * so the later web payment screen can report the final result through getWxListener. Each call
 * replaces the stored listener.
 */
package com.wx.pm;

import android.app.Activity;

import com.wx.platform.model.PMDetail;

import java.util.List;

/********************************************
 *
 *
 *  微信支付宝银联结算
 *
 *******************************************/
public class PMControler {
	private static PMControler instance = null;
	private WXListener wxListener;
	private PMControler() {
	}

	public static PMControler getInstance() {
		if (instance == null) {
			synchronized (PMControler.class) {
				if (instance == null) instance = new PMControler();
			}
		}
		return instance;
	}

	public void pm(Activity mActivity, List<PMDetail> list, String order, String pmName,String price,WXListener lin) {
		new WXPM(mActivity,list,order,pmName,price,lin);
		this.wxListener = lin;
	}

	public WXListener getWxListener(){
		return wxListener;
	}
}
