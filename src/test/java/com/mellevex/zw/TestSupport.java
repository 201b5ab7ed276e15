package com.mellevex.zw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXUser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** Test helper: the server stand-in, a fresh SDK per test, an activity, the game's init and login, waiting and views. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    private static final String[] SINGLETONS = {
            "com.wx.platform.WXCommPlatform", "com.wx.platform.control.WXControlCenter",
            "com.wx.platform.abs.IChannel", "com.wx.channel.Platform", "com.jalralio.sdk.P8SDK",
            "com.jalralio.sdk.common.PSDKHelper", "com.jalralio.sdk.common.TimerHelper",
            "com.jalralio.sdk.common.PDBHelper", "com.jalralio.sdk.custom.Buoy", "com.jalralio.sdk.custom.Notice",
            "com.jalralio.sdk.custom.AccountPoPuHelper", "com.jalralio.sdk.utils.SPutils",
            "com.wx.platform.control.WXInterface"};

    protected static StandInServer server;
    protected Activity activity;
    protected final List<String> events = new ArrayList<String>();
    /** The user of the newest onLoginSuccess. */
    protected WXUser user;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start(0, "1001", "standinkey1001");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshSdk() throws Exception {
        for (String name : SINGLETONS) {
            resetStatics(Class.forName(name));
        }
        Application app = RuntimeEnvironment.getApplication();
        WXControlCenter.OAID = "0";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        WXControlCenter.getInstance().initConfig(app);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        WXControlCenter.getInstance().getWxSetting().putString("address", server.base() + "/address");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void releaseClickGuard() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** Nulls the static object fields (singletons and state) of a class, as a new process would. */
    private static void resetStatics(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod)
                    && !field.getType().isPrimitive()) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** Runs the main looper until the condition holds, letting background requests finish. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; events: " + events);
    }

    protected void waitForEvent(final String prefix) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return event(prefix) != null;
            }
        });
    }

    protected String event(String prefix) {
        for (String e : events) {
            if (e.startsWith(prefix)) {
                return e;
            }
        }
        return null;
    }

    /** The game's init listener: records "init" and "initFailure msg" in events. */
    protected final WXInitListener initListener = new WXInitListener() {
        @Override
        public void onInitSuccess() {
            events.add("init");
        }

        @Override
        public void onInitFailure(String msg) {
            events.add("initFailure " + msg);
        }
    };

    /** Inits the SDK through WXCommPlatform.onCreate and waits for onInitSuccess. */
    protected void init() throws Exception {
        WXCommPlatform.getInstance().onCreate(activity, initListener);
        waitForEvent("init");
    }

    /** The game's login listener: records "login uid name" and "loginFailure msg" in events, and keeps the user. */
    protected final WXLoginListener loginListener = new WXLoginListener() {
        @Override
        public void onLoginSuccess(WXUser u) {
            user = u;
            events.add("login " + u.getUid() + " " + u.getName());
        }

        @Override
        public void onLoginFailure(String msg) {
            events.add("loginFailure " + msg);
        }
    };

    /** The game's WXCommPlatform.login with loginListener, once the click guard of an earlier call has lapsed. */
    protected void gameLogin() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        WXCommPlatform.getInstance().login(activity, loginListener);
    }

    /** The uid in a "login uid name" or "switch uid" event. */
    protected static String uid(String event) {
        return event.split(" ")[1];
    }

    /** Fills the phone-code screen with the phone and the code the stand-in sends it, and submits it. */
    protected void submitPhoneCode(String phone) throws Exception {
        type("p_register_mobile_et", phone);
        type("p_register_mobile_code_et", sendCode("p_register_mobile_again", phone));
        click("p_register_mobile_button");
    }

    /** Submits the phone-code screen; the next event must be a login, whose uid is answered. */
    protected String phoneLogin(String phone) throws Exception {
        final int before = events.size();
        submitPhoneCode(phone);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.size() > before;
            }
        });
        assertTrue(events.toString(), events.get(before).startsWith("login "));
        return uid(events.get(before));
    }

    /** Init, the game's login and the phone-code login; answers the uid. */
    protected String initAndPhoneLogin(String phone) throws Exception {
        init();
        gameLogin();
        return phoneLogin(phone);
    }

    /** Taps a send-code link and answers the new code the stand-in issued to the phone. */
    protected String sendCode(String linkId, final String phone) throws Exception {
        final String before = server.lastCode(phone);
        click(linkId);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // as a player waits for the SMS, the code request's answer (its loading view) is done too
                String code = server.lastCode(phone);
                return code != null && !code.equals(before) && find("p_loading_iv") == null;
            }
        });
        return server.lastCode(phone);
    }

    /** The newest dialog on screen whose layout holds the view of this id name. */
    protected Dialog dialogWith(final String idName) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(idName) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** A view of a showing dialog, looked up by its id name, or null. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T find(String idName) {
        int id = id(idName);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing()) {
                View v = d.findViewById(id);
                if (v != null) {
                    return (T) v;
                }
            }
        }
        return null;
    }

    protected void click(String idName) throws Exception {
        dialogWith(idName);
        View v = find(idName);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a text view of a showing dialog, once it shows. */
    protected void type(String idName, String text) throws Exception {
        dialogWith(idName);
        this.<TextView>find(idName).setText(text);
    }

    /** The text of a text view of a showing dialog, or "" while none shows. */
    protected String text(String idName) {
        TextView v = find(idName);
        return v == null ? "" : v.getText().toString();
    }

    /** The resource id of an id name. */
    protected int id(String idName) {
        return activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
    }
}
