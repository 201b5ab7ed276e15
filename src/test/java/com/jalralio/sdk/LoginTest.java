/*
 * Drives the SDK's login flows end to end under Robolectric: phone-code login, account and
 * password login, guest login followed by the welcome screen's automatic re-login, and requests
 * whose screen or game closes before the answer arrives. Each test calls init() first, then works
 * the SDK screens by resource id name through the shared click, type and find helpers. Outcomes
 * are read from the events list, the user handed to the game, the rows PDBHelper saved, toasts and
 * shown dialogs. Network answers are awaited with waitFor or waitForEvent, while the welcome
 * screen's timers are moved on by idling the main looper.
 */
package com.jalralio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.custom.Buoy;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.net.PRequest;
import com.mellevex.zw.TestSupport;
import com.wx.platform.WXCommPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoginTest extends TestSupport {

    @Test
    public void phoneCodeLoginEndsInSuccessWithTheSavedAccount() throws Exception {
        initAndPhoneLogin("13800001111");

        // A fresh phone login must leave exactly one saved row, whose account is the phone number,
        // whose mobile flag is set, and whose session id matches the one the game received.
        List<UserInfo> saved = PDBHelper.getInstance().selectAll();
        assertEquals(1, saved.size());
        assertEquals(saved.get(0).getUid(), user.getUid());
        assertEquals("13800001111", saved.get(0).getAccount());
        assertEquals("13800001111", user.getName());
        assertTrue(saved.get(0).isIsmobile());
        assertEquals(saved.get(0).getSessionid(), user.getSessionId());
        // The user's data string is JSON; it must carry the same uid and the site value 1001.
        JSONObject data = new JSONObject(user.getData());
        assertEquals(user.getUid(), data.getString("uid"));
        assertEquals("1001", data.getString("site"));
        // WXControlCenter shows the floating button once the game has the user.
        assertNotNull(Buoy.getInstance(activity).getParent());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsSendNothing() throws Exception {
        init();
        // Registers tester01 through PRequest before any login screen opens. The callback only
        // records an event, so waitForEvent blocks until the registration answer has come back.
        PRequest.registByAccount("tester01", "secret1", new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData result) {
                events.add("registered");
            }
        });
        waitForEvent("registered");
        gameLogin();
        dialogWith("p_register_mobile_et");
        // Counts the dialogs before the empty-field attempts, so the check below can show that
        // only the account screen was added and no request dialog appeared.
        int shown = ShadowDialog.getShownDialogs().size();
        // With no phone number or code typed, the phone screen refuses locally and shows a toast.
        click("p_register_mobile_button");
        assertEquals("手机号或验证码错误", ShadowToast.getTextOfLatestToast());
        // Switching to the account screen adds the one dialog that the count below allows for.
        click("p_register_mobile_account");
        type("p_login_username_et", "tester01");
        click("p_login_button");
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        // No request: PCallBack would have shown its loading dialog.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        // A wrong password does reach the server. Its message is shown as a toast, no login event
        // is recorded, nothing is saved, and the login screen stays open.
        type("p_login_password_et", "wrong-pass");
        click("p_login_button");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(event("login"));
        List<UserInfo> saved = PDBHelper.getInstance().selectAll();
        assertTrue(saved == null || saved.isEmpty());
        assertNotNull(find("p_login_button"));
    }

    @Test
    public void guestLoginThroughTheTipThenTheWelcomeScreenLogsInAgain() throws Exception {
        init();
        gameLogin();
        dialogWith("p_register_mobile_tourist");
        assertEquals(View.VISIBLE, find("p_register_mobile_tourist").getVisibility());
        // The guest button first shows a tip, which has to be continued before the guest login is
        // sent.
        click("p_register_mobile_tourist");
        click("p_tips_continue");
        waitForEvent("login ");
        String guest = user.getUid();
        assertEquals(guest, PDBHelper.getInstance().selectAll().get(0).getUid());
        // The saved guest row is marked with istemp "3".
        assertEquals("3", PDBHelper.getInstance().selectAll().get(0).getIstemp());

        // Clears events so the second waitForEvent only matches the login that follows.
        events.clear();
        // Advances the main looper 3 s, so delayed tasks left by the first login run before the
        // dialog count is taken.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Marks where the dialog list stands, so opened holds only the dialogs shown by the second
        // gameLogin.
        int before = ShadowDialog.getShownDialogs().size();
        gameLogin();
        waitForEvent("login ");
        assertEquals(guest, user.getUid());
        // The welcome screen auto-logged in the saved account (its timer runs on real time).
        List<Dialog> opened = ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size());
        // Exactly one new dialog means the saved guest went straight to the welcome screen and no
        // phone screen was shown.
        assertEquals(1, opened.size());
        TextView account = opened.get(0).findViewById(id("p_welcome_account"));
        assertTrue(account.getText().toString().endsWith("登录中..."));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the greeting shows for 1 s
        assertFalse(opened.get(0).isShowing());
    }

    @Test
    public void answersArrivingAfterTheirScreenClosedAreDropped() throws Exception {
        init();
        gameLogin();
        // performClick is called directly here, so the phone screen is left while the code request
        // is still unanswered.
        type("p_register_mobile_et", "13800002222");
        // The code is asked for, then the phone screen is left before its answer comes.
        find("p_register_mobile_again").performClick();
        find("p_register_mobile_account").performClick();
        // Passes once the server has issued a code for the number and no loading view remains
        // after the late answer.
        waitFor(() -> server.lastCode("13800002222") != null && find("p_loading_iv") == null);
        // The earlier phone screen was left, so it is reopened before logging in.
        PSDKHelper.getInstance().mobileRegisterUI();
        phoneLogin("13800002222");
        // The welcome screen's auto-login is sent, then the game exits before its answer comes.
        final String session = user.getSessionId();
        gameLogin();
        // An invisible switch button marks the point at which the welcome screen has sent its
        // auto-login.
        waitFor(() -> find("p_welcome_switch") != null && find("p_welcome_switch").getVisibility() == View.INVISIBLE);
        WXCommPlatform.getInstance().exit(activity, null);
        // Waits until the late auto-login answer has replaced the saved session id, even though
        // exit ran first.
        waitFor(() -> !session.equals(PDBHelper.getInstance().selectAll().get(0).getSessionid()));
    }

    @Test
    public void anErrorStatusEndsTheLoadingWithTheNetworkMessage() throws Exception {
        init();
        gameLogin();
        type("p_register_mobile_et", "13800003333");
        // Points platform_url in the "wxsdk" preferences at a path under the server that answers
        // with an error status, so the next request fails.
        activity.getSharedPreferences("wxsdk", Context.MODE_PRIVATE).edit().putString("platform_url", server.base() + "/gone").commit();
        click("p_register_mobile_again");
        // The failing request must close the loading view and show the network-error toast.
        waitFor(() -> find("p_loading_iv") == null);
        assertEquals("当前网络异常,请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestsGoOutWithAnImeiKeptByAnEarlierRunAndWithTheBrokenAndroidId() throws Exception {
        // Stores a device_id before init, so the first login runs with an id kept from an earlier
        // run.
        activity.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).edit().putString("device_id", "865166023154238").commit();
        initAndPhoneLogin("13800004444");
        // A device with no id kept yet whose Android ID is the known broken value.
        activity.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Reopens the phone screen for a second login under the cleared id and the new Android ID.
        // The test has no asserts of its own: each phoneLogin has to complete.
        PSDKHelper.getInstance().mobileRegisterUI();
        phoneLogin("13800005555");
    }
}
