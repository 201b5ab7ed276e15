package com.wx.platform.plugin;

import static org.junit.Assert.assertEquals;

import com.mellevex.zw.TestSupport;
import com.wx.gdt.WXGdtSdk;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.control.WXInterface;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

public class PluginTest extends TestSupport {

    private final WXShareListener shareListener = new WXShareListener() {
        @Override
        public void onShareSuccess(String msg) {
            events.add("share " + msg);
        }
    };

    @Test
    public void shareWithoutPluginAnswersDefault() {
        WXCommPlatform.getInstance().share(activity, "title", "text", "http://example.invalid/", "", "", shareListener);
        assertEquals(Arrays.asList("share default"), events);
    }

    @Test
    public void presentPluginIsCalledThroughReflectionAbsentOneSkipped() {
        WXGdtSdk.CALLS.clear();
        // Keys of the GDT plugin (its class is on the test class path) and of the share and push
        // plugins (their classes are absent).
        WXControlCenter.getInstance().getWxSetting().putString("gdt_userId", "u1").putString("gdt_appSecretKey", "k1")
                .putString("share_appKey", "a1").putString("share_appSecret", "s1").putString("push_pushSecret", "p1");
        WXInterface.getInstance().applicationCreate(RuntimeEnvironment.getApplication());
        WXCommPlatform.getInstance().onResume(activity);
        assertEquals(Arrays.asList("initApplication u1 k1", "onResume"), WXGdtSdk.CALLS);
        WXCommPlatform.getInstance().share(activity, "title", "text", "http://example.invalid/", "", "", shareListener);
        assertEquals(Arrays.asList("share default"), events);
    }

    /** The plugins keep their started flag in a static; later tests start without GDT. */
    @After
    public void stopGdt() throws Exception {
        Field isInit = WXGdtPlugin.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.setBoolean(null, false);
    }
}
