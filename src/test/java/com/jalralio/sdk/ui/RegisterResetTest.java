/*
 * Covers account registration, password reset with a bound phone, and the saved-account switch
 * screen. Register forms are prefilled with an account the server offers. openRegisterPrefilled
 * waits for that and returns it as {account, password}, which later steps type back in or compare
 * against saved rows and login events. logoutAndLogin and toLoginScreen chain a logout with a
 * fresh gameLogin, so the saved-account screen comes first. Checks such as events.size() == 3 or 4
 * count every event recorded since init, so they depend on the earlier steps of the same test.
 */
package com.jalralio.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.custom.AccountPoPuHelper;
import com.jalralio.sdk.model.UserInfo;
import com.mellevex.zw.TestSupport;
import com.wx.platform.WXCommPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Register, reset password and the saved-account screen, reached from WXCommPlatform.login. */
public class RegisterResetTest extends TestSupport {

    @Test
    public void registerLogsInSavesTheAccountAndOffersItsScreenshot() throws Exception {
        init();
        gameLogin();
        String[] acc = openRegister();
        click("p_register_button");
        waitForEvent("login ");
        UserInfo saved = PDBHelper.getInstance().selectAll().get(0);
        // The login event has the form "login <uid> <account>", matched here against the saved
        // row's uid and the prefilled account.
        assertEquals("login " + saved.getUid() + " " + acc[0], event("login "));
        assertEquals(acc[1], saved.getPassword());
        // After registering, a dialog shows the new account and password for a screenshot.
        dialogWith("p_screenshot_account");
        assertEquals(acc[0], text("p_screenshot_account"));
        assertEquals(acc[1], text("p_screenshot_password"));
        click("p_screenshot_button");
        // Saving writes <account>.png into the public Pictures folder. A non-zero length shows the
        // image was written, and the dialog then closes.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), acc[0] + ".png");
        assertTrue(picture.length() > 0);
        assertNull(find("p_screenshot_account"));
    }

    @Test
    public void registerIsRefusedBeforeAnyRequestWithoutTheAgreementOrWithAShortPassword() throws Exception {
        init();
        gameLogin();
        String[] acc = openRegister();
        // The agreement box starts checked; this click unchecks it, and the second click restores
        // it.
        click("p_register_cb");
        click("p_register_button");
        assertEquals("请阅读并同意《服务协议》《隐私协议》", ShadowToast.getTextOfLatestToast());
        click("p_register_cb");
        // A 5-character password is under the 6-character minimum named in the toast.
        type("p_register_password_et", "12345");
        click("p_register_button");
        assertEquals("密码长度不能小于6位,大于30位", ShadowToast.getTextOfLatestToast());
        // Neither attempt reached the stand-in: the same account is still free to register.
        type("p_register_password_et", acc[1]);
        click("p_register_button");
        waitForEvent("login ");
        assertTrue(event("login ").endsWith(" " + acc[0]));
    }

    @Test
    public void resetNeedsABoundPhoneAndTheSmsCodeThenTheNewPasswordLogsIn() throws Exception {
        String phone = "13800138006";
        init();
        gameLogin();
        String[] acc = openRegister();
        click("p_register_button");
        waitForEvent("login ");

        toLoginScreen();
        click("p_login_find_password");
        type("p_reset_account_et", acc[0]);
        // An account without a bound phone is refused, and the code field never appears.
        assertEquals("该账号未绑定手机,请联系客服", toastAfterClick("p_reset_button"));
        assertNull(find("p_reset_code_et"));

        // Bind a phone through the login screen's binding link.
        click("p_title_ll");
        click("p_login_binding_tv");
        type("p_binding_username_et", acc[0]);
        type("p_binding_pwd_et", acc[1]);
        type("p_binding_mobile_number", phone);
        type("p_binding_code_et", sendCode("p_binding_again", phone));
        click("p_binding_button");
        // Waits until the binding answer brings the event count to three.
        waitFor(() -> events.size() == 3);

        toLoginScreen();
        click("p_login_find_password");
        type("p_reset_account_et", acc[0]);
        // With a phone now bound, the same button opens the code step; the text of this toast is
        // not checked.
        toastAfterClick("p_reset_button");
        assertEquals(phone, text("p_reset_mobile_number"));
        assertEquals("验证码已发送", toastAfterClick("p_reset_again"));
        String code = server.lastCode(phone);
        type("p_reset_pwd_et", "newpass88");
        // Picks a code that cannot be the real one: 111111 when the server's code is 000000,
        // otherwise 000000.
        type("p_reset_code_et", code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastAfterClick("p_reset_button"));
        // A wrong code keeps the reset screen open.
        assertNotNull(find("p_reset_code_et"));
        type("p_reset_code_et", code);
        // A successful reset returns to the account screen, where the new password is typed.
        assertEquals("密码重置成功,请重新登录", toastAfterClick("p_reset_button"));

        type("p_login_username_et", acc[0]);
        type("p_login_password_et", "newpass88");
        click("p_login_button");
        waitFor(() -> events.size() == 4);
        assertTrue(events.get(3).endsWith(" " + acc[0]));
    }

    @Test
    public void savedAccountScreenLogsInTheAccountChosenFromTheDropDown() throws Exception {
        String phone = "13900139007";
        init();
        gameLogin();
        phoneLogin(phone);
        String phoneUid = PDBHelper.getInstance().selectAll().get(0).getUid();
        toLoginScreen();
        click("p_login_register_tv");
        String[] acc = openRegisterPrefilled();
        click("p_register_button");
        waitFor(() -> events.size() == 3);

        // After logout the saved-account screen shows the most recently saved account, here the
        // registered one.
        logoutAndLogin();
        dialogWith("p_switch_account_username_et");
        assertEquals(acc[0], text("p_switch_account_username_et"));
        click("p_switch_account_drop_down");
        AccountPoPuHelper pop = AccountPoPuHelper.getInstance(activity);
        assertTrue(pop.isShowing());
        ListView list = pop.getContentView().findViewById(id("p_account_list"));
        ListAdapter rows = list.getAdapter();
        // The drop-down lists both saved accounts, with the registered one in row 0.
        assertEquals(2, rows.getCount());
        // Delete the registered account's entry, then choose the phone account.
        rows.getView(0, null, list).findViewById(id("p_account_list_item_close")).performClick();
        List<UserInfo> saved = PDBHelper.getInstance().selectAll();
        assertEquals(1, saved.size());
        assertEquals(phoneUid, saved.get(0).getUid());
        // After the deletion the same adapter's row 0 is the phone account, and choosing it fills
        // the name field.
        rows.getView(0, null, list).performClick();
        assertEquals(phone, text("p_switch_account_username_et"));
        click("p_switch_account_button");
        waitFor(() -> events.size() == 4);
        assertEquals("login " + phoneUid + " " + phone, events.get(3));
    }

    /** After a logout, login opens the saved-account screen. */
    private void logoutAndLogin() {
        WXCommPlatform.getInstance().logout(activity, null);
        gameLogin();
    }

    /** Saved-account screen -> phone screen -> account screen (LoginUI). */
    private void toLoginScreen() throws Exception {
        logoutAndLogin();
        click("p_switch_account_more");
        click("p_register_mobile_account");
    }

    /** From the phone screen (no saved account): account screen, then its register link. */
    private String[] openRegister() throws Exception {
        click("p_register_mobile_account");
        click("p_login_register_tv");
        return openRegisterPrefilled();
    }

    /** Waits for the guest account the stand-in offers to fill the form; returns it. */
    private String[] openRegisterPrefilled() throws Exception {
        waitFor(() -> text("p_register_account_et").length() > 0);
        return new String[]{text("p_register_account_et"), text("p_register_password_et")};
    }

    private String toastAfterClick(String idName) throws Exception {
        // Counts the toasts before the click, so a new toast is detected even when its text
        // matches the previous one.
        final int shown = ShadowToast.shownToastCount();
        click(idName);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aCodeAnswerArrivingAfterTheResetScreenClosedIsDropped() throws Exception {
        final String phone = "13800138009";
        init();
        gameLogin();
        phoneLogin(phone);
        toLoginScreen();
        click("p_login_find_password");
        type("p_reset_account_et", phone);
        // For the phone account, the reset button goes straight to the code step.
        toastAfterClick("p_reset_button");
        dialogWith("p_reset_again");
        // Remembers the last code, so a newly issued one can be told apart from it.
        final String before = server.lastCode(phone);
        // The code is asked for, then the screen is left before its answer comes.
        find("p_reset_again").performClick();
        // The title bar leaves the reset screen, as on the account screen above.
        find("p_title_ll").performClick();
        // Passes once the server has issued a new code and no loading view remains after the late
        // answer.
        waitFor(() -> !before.equals(server.lastCode(phone)) && find("p_loading_iv") == null);
    }
}
