/*
 * Robolectric tests that drive the mobile-binding and real-name certification dialogs through the
 * WXCommPlatform entry points, typing into and clicking views found by their resource names. Each
 * test logs in first, opens a dialog, fills it in, and waits for a listener to append a line to
 * the shared events list, which the assertions read from its end. Refusals that must happen before
 * any request are checked by the toast text and by the loading view being absent. The last test
 * leaves screens while their requests are still pending, then waits for those requests to land
 * with no loading view left behind.
 */
package com.jalralio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalralio.sdk.callback.PAuthenticationCallListener;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.UserInfo;
import com.mellevex.zw.TestSupport;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXBindCallListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class BindCertificationTest extends TestSupport {

    @Test
    public void bindPhoneOfLoggedInAccountThenLogInByIt() throws Exception {
        // The uid of the phone-logged account, kept to check the bind result against it.
        String uid = initAndPhoneLogin("13800000001");
        bind();
        type("p_binding_mobile_number", "13900000001");
        // The code obtained through the resend button for the new number goes straight into the
        // code field.
        type("p_binding_code_et", sendCode("p_binding_again", "13900000001"));
        click("p_binding_button");
        waitForEvent("bind");
        // The newest event must be a bind success carrying the same uid, showing that binding kept
        // the account instead of making a new one.
        assertEquals("bind " + uid, events.get(events.size() - 1));
        // the bound phone now logs in to the same account
        PSDKHelper.getInstance().mobileRegisterUI();
        assertEquals(uid, phoneLogin("13900000001"));
    }

    @Test
    public void bindRefusesWrongOrEmptyCodeAndBackCancels() throws Exception {
        initAndPhoneLogin("13800000002");
        bind();
        type("p_binding_mobile_number", "13900000002");
        // With only the number typed, the button is refused without a request.
        refusedLocally("p_binding_button", "手机号,验证码不能为空");
        String code = sendCode("p_binding_again", "13900000002");
        // Chooses a wrong code that can never equal the real one, whichever of the two fixed
        // values the real one is.
        type("p_binding_code_et", code.equals("000000") ? "111111" : "000000");
        click("p_binding_button");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A wrong code must produce no bind event at all.
        assertNull(event("bind"));
        // The title bar's back area cancels the bind, which reports the cancel message and closes
        // the dialog.
        click("p_title_ll");
        assertEquals("bindFailure 用户取消", events.get(events.size() - 1));
        assertNull(find("p_binding_button"));
    }

    @Test
    public void touristTipBindLogsTheGuestInWithThePhone() throws Exception {
        init();
        gameLogin();
        dialogWith("p_register_mobile_tourist");
        click("p_register_mobile_tourist");
        // The tip must show non-empty text before its button leads on to binding.
        assertFalse(text("p_tip_tv").isEmpty());
        click("p_tips_button");
        dialogWith("p_binding_username_et");
        // The one-click guest never saw its password: the saved one is filled in and locked.
        UserInfo guest = PDBHelper.getInstance().selectAll().get(0);
        assertEquals(guest.getAccount(), text("p_binding_username_et"));
        assertEquals(guest.getPassword(), text("p_binding_pwd_et"));
        // The prefilled password field is disabled, so the guest cannot change it.
        assertFalse(find("p_binding_pwd_et").isEnabled());
        type("p_binding_mobile_number", "13900000003");
        type("p_binding_code_et", sendCode("p_binding_again", "13900000003"));
        click("p_binding_button");
        waitForEvent("login ");
        // Binding a guest logs the game in with the same uid. The stored account then becomes the
        // phone number, with its mobile flag set.
        assertEquals(guest.getUid(), uid(event("login ")));
        UserInfo saved = PDBHelper.getInstance().selectAll().get(0);
        assertEquals("13900000003", saved.getAccount());
        assertTrue(saved.isIsmobile());
    }

    @Test
    public void authenticateWithNameAndId() throws Exception {
        String uid = initAndPhoneLogin("13800000004");
        authenticate();
        type("p_certification_name", "张三");
        type("p_certification_code", "11010119900307001X");
        click("p_certification_button");
        waitForEvent("auth");
        assertEquals("auth " + uid, events.get(events.size() - 1));
        // A successful certification also closes its dialog.
        assertNull(find("p_certification_button"));
    }

    @Test
    public void certificationRefusalsBeforeRequestAndCancel() throws Exception {
        final String uid = initAndPhoneLogin("13800000005");
        authenticate();
        // The back area is hidden, so this certification cannot be dismissed from its title bar.
        assertEquals(View.INVISIBLE, find("p_title_ll").getVisibility());
        type("p_certification_name", "张三");
        type("p_certification_code", "11010119900307001X");
        // Until the checkbox is ticked, the button is refused with the agreement toast, even
        // though the name and id look valid.
        click("p_certification_agree");
        refusedLocally("p_certification_button", "请阅读并同意《注册服务协议》");
        click("p_certification_cb");
        // A 17-character id, one short of 18, is refused locally with the name-or-id toast.
        type("p_certification_code", "11010119900307001");
        refusedLocally("p_certification_button", "真实姓名或二代身份证号码错误");
        assertNull(event("auth"));
        // a closable dialog (idcard "0") answers cancel from its back arrow
        PSDKHelper.getInstance().certification(uid, "0", new PAuthenticationCallListener() {
            @Override
            public void onAuthenticationSucceed(String id) {
                events.add("auth " + id);
            }

            @Override
            public void onAuthenticationCancel() {
                events.add("authCancel");
            }
        });
        // The new dialog opens asynchronously, so wait until its back area is visible before
        // clicking it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View back = find("p_title_ll");
                return back != null && back.getVisibility() == View.VISIBLE;
            }
        });
        click("p_title_ll");
        assertEquals("authCancel", events.get(events.size() - 1));
    }

    @Test
    public void loginAnswerWithIdcardOpensCertificationThenLoginSucceeds() throws Exception {
        // Reset in finally, so a failing setup does not leave later tests requiring an id card.
        server.setIdcardRequired(true);
        try {
            init();
            gameLogin();
            submitPhoneCode("13800000006");
            dialogWith("p_certification_button");
        } finally {
            server.setIdcardRequired(false);
        }
        assertEquals(View.INVISIBLE, find("p_title_ll").getVisibility());
        // The login stays withheld until certification completes.
        assertNull(event("login "));
        type("p_certification_name", "李四");
        // A 15-digit id is accepted here, unlike the 17-character one refused in the test above.
        type("p_certification_code", "110101900307001");
        click("p_certification_button");
        waitForEvent("login ");
        // The login event's uid must match the SDK's current user.
        assertEquals(PSDKHelper.getNowLoginUser().getUid(), uid(event("login ")));
    }

    /** Clicks and expects the toast at once, with no request (no loading view) made. */
    private void refusedLocally(String idName, String toast) throws Exception {
        dialogWith(idName);
        find(idName).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(find("p_loading_iv"));
    }

    /**
     * Records success as "bind <uid>" and failure as "bindFailure <msg>", the exact forms the
     * tests assert.
     */
    private void bind() {
        WXCommPlatform.getInstance().bind(new WXBindCallListener() {
            @Override
            public void onBindSucceed(String uid) {
                events.add("bind " + uid);
            }

            @Override
            public void onBindFailure(String msg) {
                events.add("bindFailure " + msg);
            }
        });
    }

    /**
     * Also waits until the certification dialog is showing, so callers can type at once.
     */
    private void authenticate() throws Exception {
        WXCommPlatform.getInstance().authenticate(new WXAuthenticateCallListener() {
            @Override
            public void onAuthenticationSucceed(String uid) {
                events.add("auth " + uid);
            }

            @Override
            public void onAuthenticationCancel() {
                events.add("authCancel");
            }
        });
        dialogWith("p_certification_button");
    }

    @Test
    public void answersArrivingAfterTheBindScreenClosedAreDropped() throws Exception {
        final String phone = "13900000007";
        init();
        gameLogin();
        click("p_register_mobile_tourist");
        click("p_tips_button");
        type("p_binding_mobile_number", phone);
        // The code is asked for, then the screen is left (back to the tip) before its answer comes.
        find("p_binding_again").performClick();
        find("p_title_ll").performClick();
        // Passes once the issued code is known and no loading view remains after the late answer.
        waitFor(() -> server.lastCode(phone) != null && find("p_loading_iv") == null);
        // The same for the binding itself.
        click("p_tips_button");
        type("p_binding_mobile_number", phone);
        type("p_binding_code_et", server.lastCode(phone));
        find("p_binding_button").performClick();
        find("p_title_ll").performClick();
        // The late bind answer still marks the saved account as mobile, while no loading view is
        // left.
        waitFor(() -> PDBHelper.getInstance().selectAll().get(0).isIsmobile() && find("p_loading_iv") == null);
    }
}
