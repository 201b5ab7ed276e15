package com.wx.platform.plugin;

import static org.junit.Assert.assertEquals;

import com.mellevex.zw.TestSupport;
import com.wx.gdt.WXGdtSdk;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXShareListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;

/** A game whose wxsdk.ini configures the GDT, share and push plugins; it ships the GDT and share classes. */
@RunWith(PluginGameTest.PluginGame.class)
public class PluginGameTest extends TestSupport {

    /** Loads the resource APK packed with src/test/plugin-game's settings. */
    public static class PluginGame extends RobolectricTestRunner {
        public PluginGame(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Properties getBuildSystemApiProperties() {
            Properties properties = new Properties();
            properties.putAll(super.getBuildSystemApiProperties());
            properties.setProperty("android_resource_apk",
                    properties.getProperty("android_resource_apk").replace("resources.ap_", "plugin-game.ap_"));
            return properties;
        }
    }

    @Test
    public void theApplicationStartsConfiguredPluginsAndAShareGoesToTheShareClass() {
        // WXApplication, created by Robolectric before this test, found ChannelApplication and
        // started the plugins; push has a key but no class and is skipped.
        assertEquals(Arrays.asList("initApplication u1 k1"), WXGdtSdk.CALLS);
        WXCommPlatform.getInstance().onResume(activity);
        assertEquals(Arrays.asList("initApplication u1 k1", "onResume"), WXGdtSdk.CALLS);
        WXCommPlatform.getInstance().share(activity, "title", "text", "http://example.invalid/", "", "",
                new WXShareListener() {
                    @Override
                    public void onShareSuccess(String msg) {
                        events.add("share " + msg);
                    }
                });
        assertEquals(Arrays.asList("share shared title"), events);
    }

    /** The plugins keep their started flag in a static; tests of other classes may share it. */
    @After
    public void stopPlugins() throws Exception {
        WXGdtSdk.CALLS.clear();
        for (Class<?> plugin : new Class<?>[]{WXGdtPlugin.class, WXSharePlugin.class}) {
            Field isInit = plugin.getDeclaredField("isInit");
            isInit.setAccessible(true);
            isInit.setBoolean(null, false);
        }
    }
}
