/*
 * Tests the SDK's start-up through WXCommPlatform.onCreate against the shared test server: a full
 * init, a missing address, unreachable or incomplete address answers with the retry tip, a refused
 * phone-state permission, the device id built from the placeholder Android id, and the size of a
 * square channel splash. Each test begins from TestSupport's fresh SDK state and its granted
 * permissions. The listeners append to events in call order, so comparing the whole list also
 * proves that no extra callback fired.
 */
package com.wx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.jalralio.sdk.common.PSDKHelper;
import com.mellevex.zw.TestSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wx.common.tools.DeviceTools;
import com.wx.platform.common.WXConfig;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;
import com.wx.platform.utils.SplashUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

public class InitTest extends TestSupport {

    /**
     * Used both to deny the permission and to check that it is the one the SDK asks for.
     */
    private static final String PHONE_STATE = "android.permission.READ_PHONE_STATE";

    @Test
    public void initFromTheApplicationToSuccess() throws Exception {
        // init() calls onCreate and waits for the "init" event, throwing an AssertionError after
        // 15 seconds.
        init();
        // Index 0 shows that success was the first callback, with no failure before it.
        assertEquals("init", events.get(0));
        // The account SDK reads the bases init stored; the device-id SDK gave the OAID.
        assertEquals(server.base(), PSDKHelper.getLOGINUrl());
        // freshSdk sets OAID to "0", so any other non-empty value means init replaced it.
        assertFalse("0".equals(WXControlCenter.OAID) || WXControlCenter.OAID.isEmpty());
        // The signed launch report was accepted by the stand-in.
        waitFor(() -> server.reports().contains(WXConfig.DATA_ACTIVATE));
    }

    @Test
    public void noAddressIsAConfigError() throws Exception {
        // No address setting, and the wxinfo entry gives none either.
        WXControlCenter.getInstance().getWxSetting().putString(WXSetting.ADDRESS, "");
        // onCreate is called directly because init() would wait for an "init" event that never
        // comes here.
        WXCommPlatform.getInstance().onCreate(activity, initListener);
        waitForEvent("initFailure");
        // Comparing the full list proves a single failure and no later success.
        assertEquals(Arrays.asList("initFailure WXApplication config error"), events);
        // Unlike the network failure below, this configuration error shows no retry tip.
        assertNull(find("p_tips_button"));
    }

    @Test
    public void unusableAddressAnswersFailWithARetryTipThatRunsOnCreateAgain() throws Exception {
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        // Binding to port 0 gets a free port; closing it at once leaves an address where
        // connections are refused quickly.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        setting.putString(WXSetting.ADDRESS, "http://127.0.0.1:" + closed.getLocalPort() + "/address");
        // An address server whose url_address lacks one of the five keys (fcm_url).
        HttpServer partial = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        partial.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                // The url_address object holds four of the five keys, so the address answer parses
                // but stays incomplete.
                byte[] body = ("{\"url_address\":{\"general_url\":\"b\",\"pay_url\":\"b\",\"data_url\":\"b\","
                        + "\"platform_url\":\"b\"}}").getBytes("UTF-8");
                // The declared length matches the body, so the client reads exactly these bytes.
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        partial.start();
        // finally stops the extra HTTP server even when an assertion fails, so its port and thread
        // do not outlive the test.
        try {
            // Server not answering: failure and the retry tip.
            WXCommPlatform.getInstance().onCreate(activity, initListener);
            waitForEvent("initFailure");
            assertEquals(Arrays.asList("initFailure 当前网络连接失败"), events);
            // text() reads the tip's text view, which shows only while the tip dialog is open.
            assertEquals("网络连接失败,请检查网络!", text("p_tips_text"));
            // OK runs onCreate again: now the answer misses a key, handled the same way.
            setting.putString(WXSetting.ADDRESS, "http://127.0.0.1:" + partial.getAddress().getPort() + "/address");
            // The address was changed first, so the onCreate rerun by this button reads the
            // incomplete server.
            click("p_tips_button");
            // A second event means the rerun has answered.
            waitFor(() -> events.size() == 2);
            assertEquals("initFailure 当前网络连接失败", events.get(1));
            // And again, with the stand-in answering: init completes.
            setting.putString(WXSetting.ADDRESS, server.base() + "/address");
            click("p_tips_button");
            // Waits for success, not for a count, since the count is checked next.
            waitFor(() -> events.contains("init"));
            // Three events: the two failures and then one success, with no duplicate callback.
            assertEquals(3, events.size());
        } finally {
            partial.stop(0);
        }
    }

    @Test
    public void phoneStateRefusedFailsInit() throws Exception {
        // With the permission denied, the SDK must ask the activity for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHONE_STATE);
        WXCommPlatform.getInstance().onCreate(activity, initListener);
        final ShadowActivity shadow = shadowOf(activity);
        // Waits until the SDK has requested permissions through the activity.
        waitFor(() -> shadow.getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Only phone state is requested, because freshSdk already granted the storage permission.
        assertEquals(Arrays.asList(PHONE_STATE), Arrays.asList(request.requestedPermissions));
        // The game forwards the refusal; the help dialog's cancel ends init.
        WXCommPlatform.getInstance().onRequestPermissionsResult(activity, request.requestCode,
                request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        // The negative button is the help dialog's cancel, which ends init with a failure.
        help.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForEvent("initFailure");
        assertEquals(Arrays.asList("initFailure 权限授权失败"), events);
    }

    @Test
    public void thePlaceholderAndroidIdGivesOneUuidOnEachStart() throws Exception {
        // An Android 9 phone with an IMEI that reports the placeholder Android id.
        int sdk = Build.VERSION.SDK_INT;
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("865412034567890");
        // SDK_INT is changed through reflection and restored in finally, so later tests see the
        // real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            // DeviceUuidFactory is an inner class, so each instance needs its own DeviceTools
            // outer object.
            String uuid = new DeviceTools().new DeviceUuidFactory(activity).getDeviceUuid();
            // A second factory, as on a new start, yields the same id.
            assertEquals(uuid, new DeviceTools().new DeviceUuidFactory(activity).getDeviceUuid());
            // The raw IMEI that an earlier run stored gives that same id.
            activity.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).edit().putString("device_id", "865412034567890").commit();
            assertEquals(uuid, new DeviceTools().new DeviceUuidFactory(activity).getDeviceUuid());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** A game that ships a square channel splash: the 48x48 buoy image. */
    public static class SquareSplashGame extends Activity {
        /**
         * Cached so every getResources call returns the same wrapping instance.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                // The subclass shares the real assets, display metrics and configuration, and
                // changes only the lookup by name.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String pkg) {
                        // Only the name "channelsplash" is redirected to p_buoy_btn; every other
                        // name resolves as before.
                        return super.getIdentifier("channelsplash".equals(name) ? "p_buoy_btn" : name, type, pkg);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void aSquareChannelSplashShowsAtItsSize() throws Exception {
        // setup() runs the activity through its lifecycle, so its window manager can take added
        // views.
        Activity game = Robolectric.buildActivity(SquareSplashGame.class).setup().get();
        // The completion callback does nothing; only the view that is added is checked.
        SplashUtil.channelSplash(game, 0, "", () -> { });
        // The window manager's shadow lists the views added to it, and the splash is the last one.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
        // The splash's first child is the image whose layout size is checked.
        ViewGroup.LayoutParams image = ((ViewGroup) views.get(views.size() - 1)).getChildAt(0).getLayoutParams();
        // Comparing both sizes as one list shows the width and the height together when the
        // assertion fails.
        assertEquals(Arrays.asList(48, 48), Arrays.asList(image.width, image.height));
    }
}
