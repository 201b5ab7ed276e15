/*
 * Checks that share, called in a game with no share plugin configured, answers "default" to the
 * listener.
 */
package com.wx.platform.plugin;

import static org.junit.Assert.assertEquals;

import com.mellevex.zw.TestSupport;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXShareListener;

import org.junit.Test;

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
        // Asserted right after the call with no waiting, so the answer arrives before share
        // returns.
        assertEquals(Arrays.asList("share default"), events);
    }
}
