/*
 * Application entry that, while the base context attaches, sets up the control center config and
 * then loads a channel-specific IApplication by reflection, forwarding attachBaseContext, onCreate
 * and configuration changes to it. Each forward is guarded by a null check, so when the channel
 * class cannot be loaded the application still runs, just without the delegate or the
 * applicationCreate notice.
 */
package com.wx.platform;

import android.content.Context;
import android.content.res.Configuration;

import com.bun.miitmdid.core.JLibrary;
import com.wx.common.tools.LogTools;
import com.wx.platform.abs.IApplication;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.control.WXInterface;

/**
 * SDK的Application
 */
public class WXApplication extends WXProxyApplication {

    private static final String TAG = "WXApplication";
    private IApplication iApplication;
    /**
     * Loaded by name in attachBaseContext; the class has to be present and implement IApplication
     * with a public no-argument constructor.
     */
    private static final String CLASS_NAME = "com.wx.channel.ChannelApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        if (iApplication != null) {
            LogTools.e(TAG, "onCreate");
            iApplication.onCreate(this);
            // Runs only when a delegate was loaded, and after the delegate's own onCreate.
            WXInterface.getInstance().applicationCreate(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Config setup runs before any channel delegate is created or given the context.
        initConfig(base);
        iApplication = initApplicationPlugin();
        if (iApplication != null) {
            LogTools.e(TAG, "attachBaseContext");
            iApplication.attachBaseContext(base);
        }
        // Any exception from this initialisation is caught and dropped, so startup carries on
        // without it.
        try {
            JLibrary.InitEntry(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (iApplication != null) {
            LogTools.e(TAG, "onConfigurationChanged");
            iApplication.onConfigurationChanged(newConfig);
        }
    }

    private IApplication initApplicationPlugin() {
        IApplication application;
        try {
            // Any failure, such as a missing class, a wrong type or no accessible constructor,
            // ends in null rather than an exception.
            application = (IApplication) Class.forName(CLASS_NAME).newInstance();
        } catch (Exception e) {
            application = null;
            if (e != null)
                e.printStackTrace();
        }
        return application;
    }

    private void initConfig(Context base) {
        WXControlCenter.getInstance().initConfig(base);
    }
}
