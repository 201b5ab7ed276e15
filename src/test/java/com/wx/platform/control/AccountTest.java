/*
 * Tests account flows after a phone-code login against the shared test server: switching between
 * saved accounts, logout, exit, the signed login report and the channel order request. Each login
 * uses a phone number from newPhone, so the server, which keeps its users for the whole class,
 * sees a new user each time. Events are cleared before a step when the following assertion
 * compares the whole list.
 */
package com.wx.platform.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.custom.AccountPoPuHelper;
import com.jalralio.sdk.custom.Buoy;
import com.jalralio.sdk.model.UserInfo;
import com.mellevex.zw.TestSupport;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXChannelCallBackListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.common.WXRequest;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** Switch account, logout, exit, the login report and the channel order helper. */
public class AccountTest extends TestSupport {
    /**
     * Static because JUnit creates a new instance for each test; the counter keeps rising, so no
     * phone number repeats within a class run.
     */
    private static int phones;

    /**
     * Records "switch uid", a form that uid() can split.
     */
    private final WXSwitchListener switcher = new WXSwitchListener() {
        public void onSwitchSuccess(WXUser user) { events.add("switch " + user.getUid()); }
        public void onSwitchFailure(String msg) { events.add("switchFailure " + msg); }
    };

    /** A phone no test has logged in yet: a new user. */
    private static String newPhone() {
        // For example, the first call gives 13900000001; the counter is zero-padded to four
        // digits.
        return String.format("1390000%04d", ++phones);
    }

    @Test
    public void switchAccountToASavedAccount() throws Exception {
        init();
        gameLogin();
        String first = phoneLogin(newPhone());
        WXCommPlatform.getInstance().switchAccount(activity, switcher);
        // The "more" link leads to the phone-code screen that is filled in next.
        click("p_switch_account_more");
        // Cleared so that events.get(0) is the result of the second login.
        events.clear();
        submitPhoneCode(newPhone());
        waitFor(() -> !events.isEmpty());
        // uid() takes the second word, which works for both "switch uid" and "login uid name".
        String second = uid(events.get(0));
        // The new account must differ from the first one and be all digits.
        assertTrue(second, !second.equals(first) && second.matches("\\d+"));
        WXCommPlatform.getInstance().switchAccount(activity, switcher);
        click("p_switch_account_drop_down");
        // The account list lives in AccountPoPuHelper's popup, not in a dialog, so find() cannot
        // reach it.
        ListView list = AccountPoPuHelper.getInstance(activity).getContentView().findViewById(id("p_account_list"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Selects the row whose UserInfo carries the first uid and stops at the first match.
            if (first.equals(((UserInfo) list.getAdapter().getItem(i)).getUid())) {
                list.getAdapter().getView(i, null, list).performClick();
                break;
            }
        }
        events.clear();
        click("p_switch_account_button");
        waitForEvent("switch");
        // Exactly one event, a switch back to the first account.
        assertEquals("[switch " + first + "]", events.toString());
    }

    @Test
    public void logoutTellsTheGameAndTheNextLoginAsksForAnAccount() throws Exception {
        init();
        WXCommPlatform.getInstance().addAccountListener(new WXAccountListener() {
            public void onAccountLogout() { events.add("accountLogout"); }
        });
        gameLogin();
        phoneLogin(newPhone());
        // After login the buoy is attached to a parent view.
        assertNotNull(Buoy.getInstance(activity).getParent());
        events.clear();
        WXCommPlatform.getInstance().logout(activity, new WXLogoutListener() {
            public void onLogoutSuccess() { events.add("logout"); }
            public void onLogoutFailure(String msg) { events.add("logoutFailure " + msg); }
        });
        // Runs the callbacks posted to the main looper so that both listeners have fired.
        ShadowLooper.idleMainLooper();
        // The order is the logout result first, then the account listener.
        assertEquals("[logout, accountLogout]", events.toString());
        assertNull(PSDKHelper.getNowLoginUser());
        assertNull(Buoy.getInstance(activity).getParent());
        gameLogin();
        dialogWith("p_switch_account_button");
        // After a logout, the login shows the switch-account screen without the welcome line.
        assertNull(find("p_welcome_account"));
    }

    @Test
    public void exitLeavesTheExitToTheGameAndClosesTheSdksScreen() throws Exception {
        init();
        gameLogin();
        // Waits until the phone login screen is showing, so exit has an SDK screen to close.
        dialogWith("p_register_mobile_et");
        WXCommPlatform.getInstance().exit(activity, new WXExitListener() {
            public void onExitSuccess() { events.add("exit"); }
            public void onGameExit() { events.add("gameExit"); }
            public void onExitFailure(String msg) { events.add("exitFailure " + msg); }
        });
        ShadowLooper.idleMainLooper();
        // "init" remains from init(); exit calls only onGameExit, not onExitSuccess.
        assertEquals("[init, gameExit]", events.toString());
        assertNull(find("p_register_mobile_et"));
    }

    @Test
    public void theLoginReportIsSignedWithTheKey() throws Exception {
        init();
        gameLogin();
        phoneLogin(newPhone());
        SubmitData data = new SubmitData();
        data.setTypeId(0);
        data.setZoneId("s1");
        data.setRoleId("r1");
        data.setRoleName("Hero");
        data.setRoleLevel("3");
        data.setOnLineTime("60");
        WXCommPlatform.getInstance().submitRoleData(activity, data);
        // The first report, signed with the configured key, is counted by the server.
        waitFor(() -> loginReports() == 1);
        // A different play800_key makes the next report's signature not match, so the server
        // refuses it.
        WXControlCenter.getInstance().getWxSetting().putString("play800_key", "otherkey");
        WXCommPlatform.getInstance().submitRoleData(activity, data);
        // The refusal shows only in the log under the play800_Data tag.
        waitFor(() -> ShadowLog.getLogsForTag("play800_Data").toString().contains("登录日志报送失败"));
        // The count stays at 1, so the refused report was not recorded.
        assertEquals(1, loginReports());
    }

    private int loginReports() {
        int n = 0;
        for (String path : server.reports()) {
            // Counts report paths such as "/z12/b3": a z and digits, then a b and digits.
            n += path.matches("/z\\d+/b\\d+") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theChannelOrderHelperAnswersTheServersOrderOrItsRefusal() throws Exception {
        init();
        WXChannelCallBackListener listener = new WXChannelCallBackListener() {
            public void onSuccess(Map<String, String> keyValue) { events.add("order " + keyValue.get("order_id")); }
            public void onFailure(String msg) { events.add("orderFailure " + msg); }
        };
        Map<String, String> order = new HashMap<String, String>();
        order.put("orderId", "game-1");
        order.put("amount", "6");
        WXRequest.onChannelOrderRequest(activity, order, listener);
        waitForEvent("order ");
        // The order id passed to the listener is the one the server last issued.
        assertEquals("order " + server.lastOrderId(), event("order "));
        // An amount of 0 is refused with the amount error message.
        order.put("amount", "0");
        WXRequest.onChannelOrderRequest(activity, order, listener);
        waitForEvent("orderFailure");
        assertEquals("orderFailure 金额错误", event("orderFailure"));
    }
}
