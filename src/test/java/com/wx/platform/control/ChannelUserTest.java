package com.wx.platform.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellevex.zw.TestSupport;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.abs.IChannel;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.model.WXUser;

import org.junit.After;
import org.junit.Test;

import java.util.HashMap;

/** A channel that logs its user in itself: WXControlCenter.onLoginNew / onLoginLow -> createChannelUser. */
public class ChannelUserTest extends TestSupport {

    private final WXUserCallBackListener authenticate = new WXUserCallBackListener() {
        @Override
        public void authenticate(WXUser user) {
            events.add("authenticate " + user.getUid());
        }
    };

    /** Init, then the game's login (its listener hears the channel's result). */
    private void gameLogin() throws Exception {
        init();
        WXCommPlatform.getInstance().login(activity, new WXLoginListener() {
            @Override
            public void onLoginSuccess(WXUser user) {
                events.add("login " + user.getUid());
            }

            @Override
            public void onLoginFailure(String msg) {
                events.add("loginFailure " + msg);
            }
        });
        events.clear();
    }

    @After
    public void noIdcard() {
        server.setIdcardRequired(false);
    }

    @Test
    public void onLoginNewLogsInWithTheOfficialIdKeptPerChannelUid() throws Exception {
        gameLogin();
        WXControlCenter.getInstance().onLoginNew("ch7001", "Ann", new HashMap<String, String>(), authenticate);
        waitForEvent("login ");
        String official = events.get(0).substring(6);
        assertTrue(official, official.matches("\\d+") && !official.equals("ch7001"));
        assertEquals(official, IChannel.channel_id);
        events.clear();
        WXControlCenter.getInstance().onLoginNew("ch7001", "Ann", new HashMap<String, String>(), authenticate);
        waitForEvent("login ");
        assertEquals("[login " + official + "]", events.toString());
    }

    @Test
    public void onLoginLowKeepsTheChannelId() throws Exception {
        gameLogin();
        WXControlCenter.getInstance().onLoginLow("ch7002", "Bo", new HashMap<String, String>(), authenticate);
        waitForEvent("login ");
        assertEquals("[login ch7002]", events.toString());
        assertEquals("ch7002", IChannel.channel_id);
    }

    @Test
    public void anAnswerWithAnIdcardIsAuthenticatedFirst() throws Exception {
        gameLogin();
        server.setIdcardRequired(true);
        WXControlCenter.getInstance().onLoginNew("ch7003", "Cy", new HashMap<String, String>(), authenticate);
        waitForEvent("authenticate ");
        assertNull(event("login "));
        // Without a listener the channel's own real-name screen comes first; closing it logs in.
        WXControlCenter.getInstance().onLoginLow("ch7004", "Di", new HashMap<String, String>(), null);
        dialogWith("p_certification_name");
        assertNull(event("login "));
        click("p_title_ll");
        waitForEvent("login ");
        assertEquals("login ch7004", event("login "));
    }

    @Test
    public void anEmptyChannelIdFailsAtOnce() throws Exception {
        gameLogin();
        WXControlCenter.getInstance().onLoginNew("", "Ed", new HashMap<String, String>(), authenticate);
        WXControlCenter.getInstance().onLoginLow("ch7005", "Ed", null, authenticate);
        assertEquals("[loginFailure 登录失败,请重新登录, loginFailure 登录失败,请重新登录]", events.toString());
    }
}
