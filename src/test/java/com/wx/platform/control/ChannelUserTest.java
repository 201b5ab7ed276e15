/*
 * Tests a channel that logs its user in itself through WXControlCenter.onLoginNew and onLoginLow,
 * with the game's login listener hearing the result. Before each test, init and the game's login
 * run and the events list is cleared, so only the channel call's events remain. onLoginNew maps a
 * channel uid to a numeric official id kept per channel uid, while onLoginLow keeps the channel id
 * itself. The server's idcard flag is reset after each test.
 */
package com.wx.platform.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellevex.zw.TestSupport;
import com.wx.platform.abs.IChannel;
import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.model.WXUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;

/** A channel that logs its user in itself: WXControlCenter.onLoginNew / onLoginLow -> createChannelUser. */
public class ChannelUserTest extends TestSupport {

    /**
     * Hears the user when the server's answer demands an idcard, before any login event.
     */
    private final WXUserCallBackListener authenticate = new WXUserCallBackListener() {
        @Override
        public void authenticate(WXUser user) {
            events.add("authenticate " + user.getUid());
        }
    };

    /** Init, then the game's login (its listener hears the channel's result). */
    @Before
    public void initAndGameLogin() throws Exception {
        init();
        gameLogin();
        // Drops "init" so that events.get(0) is the channel login.
        events.clear();
    }

    @After
    public void noIdcard() {
        // The server is shared by the whole class, so the flag would otherwise carry over into
        // later tests.
        server.setIdcardRequired(false);
    }

    @Test
    public void onLoginNewLogsInWithTheOfficialIdKeptPerChannelUid() throws Exception {
        WXControlCenter.getInstance().onLoginNew("ch7001", "Ann", new HashMap<String, String>(), authenticate);
        waitForEvent("login ");
        String official = uid(events.get(0));
        // The official id is numeric and differs from the channel uid.
        assertTrue(official, official.matches("\\d+") && !official.equals("ch7001"));
        // IChannel.channel_id holds the official id, not the channel uid.
        assertEquals(official, IChannel.channel_id);
        events.clear();
        WXControlCenter.getInstance().onLoginNew("ch7001", "Ann", new HashMap<String, String>(), authenticate);
        waitForEvent("login ");
        // The same channel uid yields the same official id, with the name Ann.
        assertEquals("[login " + official + " Ann]", events.toString());
    }

    @Test
    public void onLoginLowKeepsTheChannelId() throws Exception {
        WXControlCenter.getInstance().onLoginLow("ch7002", "Bo", new HashMap<String, String>(), authenticate);
        waitForEvent("login ");
        assertEquals("[login ch7002 Bo]", events.toString());
        // With onLoginLow, both the user and IChannel.channel_id keep ch7002.
        assertEquals("ch7002", IChannel.channel_id);
    }

    @Test
    public void anAnswerWithAnIdcardIsAuthenticatedFirst() throws Exception {
        server.setIdcardRequired(true);
        WXControlCenter.getInstance().onLoginNew("ch7003", "Cy", new HashMap<String, String>(), authenticate);
        waitForEvent("authenticate ");
        // While authentication is pending, no login has reached the game.
        assertNull(event("login "));
        // Without a listener the channel's own real-name screen comes first; closing it logs in.
        WXControlCenter.getInstance().onLoginLow("ch7004", "Di", new HashMap<String, String>(), null);
        dialogWith("p_certification_name");
        assertNull(event("login "));
        // Clicking the title area closes the real-name screen, and the login follows.
        click("p_title_ll");
        waitForEvent("login ");
        assertEquals("login ch7004 Di", event("login "));
    }

    @Test
    public void anEmptyChannelIdFailsAtOnce() throws Exception {
        // An empty channel id, and below a null parameter map, each fail.
        WXControlCenter.getInstance().onLoginNew("", "Ed", new HashMap<String, String>(), authenticate);
        WXControlCenter.getInstance().onLoginLow("ch7005", "Ed", null, authenticate);
        // No wait is needed: both failures reached the listener before the calls returned.
        assertEquals("[loginFailure 登录失败,请重新登录, loginFailure 登录失败,请重新登录]", events.toString());
    }
}
