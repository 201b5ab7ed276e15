package com.wx.platform.abs;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application hooks of a channel (com.wx.channel.ChannelApplication), called by WXApplication.
 */
public interface IApplication {

    void onCreate(Application application);

    void attachBaseContext(Context base);

    void onConfigurationChanged(Configuration newConfig);
}
