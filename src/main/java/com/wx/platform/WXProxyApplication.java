package com.wx.platform;

import android.app.Application;

/**
 * Base of WXApplication.
 */
public class WXProxyApplication extends Application {
}
