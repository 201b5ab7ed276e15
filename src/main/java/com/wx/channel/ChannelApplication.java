package com.wx.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.wx.platform.abs.IApplication;

/**
 * Application hooks of the official channel, loaded by name by WXApplication. The channel has no
 * application-level work of its own; once this class is found, WXApplication.onCreate starts the
 * optional plugins.
 */
public class ChannelApplication implements IApplication {

    @Override
    public void onCreate(Application application) {
    }

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
