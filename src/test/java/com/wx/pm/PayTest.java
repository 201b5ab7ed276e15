package com.wx.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalralio.sdk.activity.PayViewActivity;
import com.mellevex.zw.TestSupport;
import com.sun.net.httpserver.HttpServer;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXCommonListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.common.WXConfig;
import com.wx.platform.common.WXRequest;
import com.wx.platform.model.WXPayInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class PayTest extends TestSupport {

    private static final String PHONE = "13800138000";

    /**
     * Records each pay result as an event that carries the game's order id, so a result can be
     * matched to the pay that caused it.
     */
    private final WXPayListener payListener = new WXPayListener() {
        @Override
        public void onPaySuccess(String orderId) {
            events.add("paySuccess " + orderId);
        }

        @Override
        public void onPayFailure(String msg, String orderId) {
            events.add("payFailure " + msg + " " + orderId);
        }
    };

    /** The game's pay, once the click guard of the login or an earlier pay has lapsed. */
    private void pay(String orderId) {
        // Lets the click guard of the login or an earlier pay lapse first, then clears events so
        // the first event recorded belongs to this pay.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        events.clear();
        WXPayInfo info = new WXPayInfo();
        info.setOrderId(orderId);
        info.setServerId("s1");
        info.setRoleId("r1");
        info.setRoleName("hero");
        info.setRoleLevel("10");
        info.setProductId("p1");
        info.setProductName("60 gems");
        info.setProductDesc("60 gems");
        info.setPrice(600);
        WXCommPlatform.getInstance().pay(activity, info, payListener);
    }

    /** Clicks a row of the list with this id name in the showing dialog. */
    private void pickRow(String listId, int position) throws Exception {
        dialogWith(listId);
        ListView list = find(listId);
        // performItemClick needs a row view, so one is built from the list's own adapter at that
        // position; the row id passed is 0.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /** Picker row "1": the order's web page in WXPmView, then its back button. */
    private String pickerPayAndBack(String orderId, boolean paid) throws Exception {
        pay(orderId);
        pickRow("wx_pm_list", 0);
        dialogWith("wx_pm_back");
        WebView page = find("wx_pm_wv");
        assertEquals(server.base() + "/toPay?order_id=" + server.lastOrderId() + "&pay_type=1",
                shadowOf(page).getLastLoadedUrl());
        if (paid) {
            // Marking the order paid before back is tapped makes the check that back triggers
            // answer paySuccess instead of the unpaid failure.
            server.markPaid(server.lastOrderId());
        }
        click("wx_pm_back");
        waitForEvent("pay");
        // Idles again so the next call to this helper is not swallowed by the back click's guard.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return events.get(0);
    }

    /** Picker row "1" and its back button, with the order check sent to this base; answers the pay event. */
    private String checkAt(String orderId, String base) throws Exception {
        pay(orderId);
        pickRow("wx_pm_list", 0);
        dialogWith("wx_pm_back");
        // HOST is swapped only after the order exists and the page is shown, so only the check
        // sent on back goes to the given base; it is restored before the assertions.
        String host = WXConfig.HOST;
        WXConfig.HOST = base;
        click("wx_pm_back");
        waitForEvent("pay");
        WXConfig.HOST = host;
        // The check's progress dialog is closed as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return events.get(0);
    }

    /** Picker row "6": the channel pay's PayUI, its first row, and the PayViewActivity it starts. */
    private PayViewActivity channelPayPage(String orderId) throws Exception {
        pay(orderId);
        pickRow("wx_pm_list", 1);
        pickRow("p_pay_list", 0);
        // The pay URL request runs in the background, so the test waits until an activity start is
        // queued; peek leaves the intent in place for the getNextStartedActivity call below.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayViewActivity.class.getName(), intent.getComponent().getClassName());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Robolectric only records the start, so the activity is built from the captured intent to
        // inspect its WebView and buttons.
        return Robolectric.buildActivity(PayViewActivity.class, intent).setup().get();
    }

    private String payBack(PayViewActivity page) throws Exception {
        page.findViewById(id("p_pay_back")).performClick();
        // The page finishes as soon as back is tapped, while the pay result only arrives once the
        // query answers.
        assertTrue(page.isFinishing());
        waitForEvent("pay");
        return events.get(0);
    }

    @Test
    public void pickerPayBackChecksTheOrder() throws Exception {
        initAndPhoneLogin(PHONE);
        assertEquals("payFailure 订单未支付 cp1", pickerPayAndBack("cp1", false));
        assertEquals("paySuccess cp2", pickerPayAndBack("cp2", true));
    }

    @Test
    public void channelPayBackQueriesTheResult() throws Exception {
        initAndPhoneLogin(PHONE);
        PayViewActivity page = channelPayPage("cp3");
        WebView web = page.findViewById(id("p_pay_wv"));
        assertEquals(server.base() + "/pay/page?order_id=" + server.lastOrderId(), shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals("payFailure 未支付 cp3", payBack(page));

        page = channelPayPage("cp4");
        server.markPaid(server.lastOrderId());
        assertEquals("paySuccess cp4", payBack(page));

        page = channelPayPage("cp5");
        web = page.findViewById(id("p_pay_wv"));
        // Feeding the success URL straight to the WebViewClient reports paySuccess and finishes
        // the page without any wait.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.base() + "/pay/success?order_id=1");
        assertEquals("paySuccess cp5", events.get(0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void titleBarCancelsAndPayNeedsLogin() throws Exception {
        init();
        // Without a login the pay fails at once with a login message, and lastOrderId stays
        // unchanged, so no order reached the server.
        String before = server.lastOrderId();
        pay("cp6");
        assertEquals("payFailure 登录失败,请重新登录 cp6", events.get(0));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(before, server.lastOrderId());

        gameLogin();
        phoneLogin(PHONE);
        pay("cp7");
        // Tapping the picker's title bar reports a user cancel and closes the picker, so its list
        // can no longer be found.
        click("wx_pm_title_ll");
        assertEquals("payFailure 用户取消 cp7", events.get(0));
        assertNull(find("wx_pm_list"));
    }

    @Test
    public void failedOrderRequestsReachTheGame() throws Exception {
        initAndPhoneLogin(PHONE);
        String host = WXConfig.HOST;
        // Binding port 0 and closing it yields a local port nothing listens on, so requests to it
        // fail to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String nowhere = "http://127.0.0.1:" + closed.getLocalPort();
        // No connection for the order: the alert, then the failure.
        WXConfig.HOST = nowhere;
        pay("cp8");
        // The failure reaches the game only after the alert's button is tapped.
        click("p_tips_button");
        WXConfig.HOST = host;
        assertEquals("payFailure 网络连接失败 cp8", events.get(0));

        // The order check refused, answered with no body, and not answered.
        final String[] answer = {"{\"result\":1,\"data\":{\"errorcode\":2001,\"msg\":\"订单不存在\"}}"};
        HttpServer check = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        check.createContext("/", ex -> {
            byte[] body = answer[0].getBytes("UTF-8");
            // A zero-length body is sent with length -1, which the JDK HttpServer treats as no
            // response body.
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        check.start();
        try {
            String base = "http://127.0.0.1:" + check.getAddress().getPort();
            assertEquals("payFailure 订单不存在 cp9", checkAt("cp9", base));
            // An empty answer is reported like a refused connection, with the same network message
            // that cp11 gets.
            answer[0] = "";
            assertEquals("payFailure 网络连接失败 cp10", checkAt("cp10", base));
            assertEquals("payFailure 网络连接失败 cp11", checkAt("cp11", nowhere));
        } finally {
            check.stop(0);
        }

        // The payment callback check refused for an unknown order.
        WXRequest.onCheckYYBRequest("nosuch", new WXCommonListener<String>() {
            @Override
            public void onSuccess(String msg) {
                events.add("yyb " + msg);
            }

            @Override
            public void onFailure(String msg) {
                events.add("yybFailure " + msg);
            }
        });
        waitForEvent("yyb");
        assertEquals("yybFailure 订单不存在", event("yyb"));
    }

    @Test
    public void aPayUrlAnswerArrivingAfterThePayScreenClosedIsDropped() throws Exception {
        initAndPhoneLogin(PHONE);
        pay("cp12");
        pickRow("wx_pm_list", 1);
        pickRow("p_pay_list", 0);
        // Closes the channel pay list before the pay URL answer arrives; the wait on the loading
        // view lets that answer land, and no PayViewActivity may start from it.
        find("p_title_ll").performClick();
        assertEquals("payFailure 支付失败 cp12", events.get(0));
        waitFor(() -> find("p_loading_iv") == null);
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
