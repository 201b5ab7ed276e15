/*
 * Writes error-level logs tagged with a fixed prefix, an underscore and the caller's tag.
 */
package com.wx.common.tools;

import android.util.Log;

public class LogTools {
	private static final String TAG = "play800";

	public static void e(String tag, String msg) {
    	Log.e(TAG + "_" + tag, msg);
    }
}
