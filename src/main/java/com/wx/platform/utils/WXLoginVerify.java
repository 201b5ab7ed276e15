/*
 * Forwards a login's uid, session id and data to WXRequest.onLoginVerification, and only logs
 * instead when data is null or empty.
 */
package com.wx.platform.utils;

import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.platform.common.WXRequest;

public class WXLoginVerify {

	public static void Login_Verification(String uid, String sessionid, String data){

		if (!TextUtils.isEmpty(data)){
			WXRequest.onLoginVerification(uid,sessionid,data);
		}else {
			LogTools.e("WXLoginVerify","data null");
		}
	}
}
