/*
 * Checks what appears in the activity's window after login: the floating Buoy button and the
 * notice bar. It also covers the centre grid opened by tapping the button, and WebViewActivity
 * opened through loadUrl. Window presence comes from the view list of Robolectric's
 * ShadowWindowManagerImpl, so onWindow reports whether a view is currently added to the window,
 * not whether it is visible. The notice text and the centre icons arrive in the server's answer
 * after login, so they are awaited with waitFor. The notice's return after closing is driven by
 * idling the main looper.
 */
package com.jalralio.sdk.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralio.sdk.P8SDK;
import com.jalralio.sdk.activity.WebViewActivity;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.utils.WXMD5Utils;
import com.mellevex.zw.TestSupport;
import com.wx.platform.WXCommPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class BuoyNoticeTest extends TestSupport {

    /**
     * The phone number that every logged-in test signs in with.
     */
    private static final String PHONE = "13912345678";

    @Test
    public void afterLoginTheButtonAndTheNoticeBarAreOnTheWindowUntilLogout() throws Exception {
        initAndPhoneLogin(PHONE);
        assertTrue(onWindow(Buoy.getInstance(activity)));
        View bar = noticeBar();
        TextView text = bar.findViewById(id("p_notice_roll"));
        assertEquals("欢迎来到游戏,当前为测试服务器", text.getText().toString());
        // The bar's window y equals the platform status bar height, which places it directly below
        // the status bar.
        assertEquals(statusBarHeight(), ((WindowManager.LayoutParams) bar.getLayoutParams()).y);
        text.performClick();
        // Tapping the scrolling text starts an activity whose "url" extra is the notice page under
        // the server base.
        assertEquals(server.base() + "/center/notice", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        bar.findViewById(id("p_notice_close")).performClick();
        assertFalse(onWindow(bar));
        // Four minutes after closing, the bar is still off the window; one more minute brings it
        // back.
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        assertFalse(onWindow(bar));
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES); // the stand-in's 5 minutes
        assertTrue(onWindow(bar));

        WXCommPlatform.getInstance().logout(activity, null);
        // Idles the main looper so the removals posted by logout run before the window is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(onWindow(Buoy.getInstance(activity)));
        assertFalse(onWindow(bar));
    }

    @Test
    public void aDragAboveTheMaskKeepsFollowingTheFingerAcross() throws Exception {
        initAndPhoneLogin(PHONE);
        Buoy buoy = Buoy.getInstance(activity);
        // The finger goes down at (10, 300), moves up to (10, 100), then right to (100, 100). The
        // horizontal travel is 100 − 10 = 90, and lp.x must equal it, while the upward move must
        // not leave y negative.
        long t = SystemClock.uptimeMillis();
        buoy.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        buoy.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 100, 0));
        buoy.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 100, 0));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) buoy.getLayoutParams();
        assertEquals(90, lp.x);
        assertTrue("y " + lp.y, lp.y >= 0);
    }

    @Test
    public void theCentreShowsTheIconsAndOpensSignedLinksOrHidesTheButton() throws Exception {
        initAndPhoneLogin(PHONE);
        noticeBar(); // the same answer carries the icons
        final Buoy buoy = Buoy.getInstance(activity);
        // Tapping opens the centre grid and takes the button off the window while the grid is
        // showing.
        final GridView grid = tapButton(buoy);
        assertFalse(onWindow(buoy));
        assertEquals(2, grid.getAdapter().getCount());
        // Polls until both icons have been replaced by the bitmaps downloaded from the server.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the stand-in's pictures are 64 px wide; the fallback drawable is 48 px
                return iconWidth(grid, 0) == 64 && iconWidth(grid, 1) == 64;
            }
        });

        click(grid, 0); // "none"
        // Choosing an item closes the grid and puts the button back on the window.
        assertFalse(grid.isShown());
        assertTrue(onWindow(buoy));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith(server.base() + "/center/gift?&"));
        Map<String, String> query = new HashMap<String, String>();
        // Splits the query after "?&" on '&'. The key is the text before the first '=', and the
        // value after it is URL-decoded, so "a=b%2Bc" becomes a → "b+c".
        for (String pair : url.substring(url.indexOf("?&") + 2).split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        assertEquals(PSDKHelper.getNowLoginUser().getSessionid(), query.get("sessionid"));
        assertEquals(PSDKHelper.getNowLoginUser().getUid(), query.get("uid"));
        assertEquals("1001", query.get("site"));
        assertEquals("6.0.6", query.get("version"));
        // The signature is the MD5 of the site, the URL's own time value and the fixed key text,
        // so it is checked against whatever time the SDK sent.
        assertEquals(WXMD5Utils.MD5("1001" + query.get("time") + "standinkey1001"), query.get("sign"));

        // The second item hides the button and starts no activity.
        click(tapButton(buoy), 1); // "hidden"
        assertFalse(onWindow(buoy));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loadUrlOpensWebViewActivityShowingTheUrl() throws Exception {
        init();
        String url = server.base() + "/center/page";
        P8SDK.getInstance().loadUrl(url);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the page from the very intent loadUrl started, so the check covers the URL as it
        // was passed along.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        PwebView web = page.findViewById(id("p_webview_wv"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        page.findViewById(id("p_webview_backgame")).performClick();
        // The back-to-game button finishes the page.
        assertTrue(page.isFinishing());
    }

    /**
     * A down and an up at the same point 50 ms apart count as a tap rather than a drag. The helper
     * then waits for the grid's dialog and returns the grid.
     */
    private GridView tapButton(Buoy buoy) throws Exception {
        long t = SystemClock.uptimeMillis();
        buoy.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        buoy.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        dialogWith("play800_buoy_center_gridview");
        return find("play800_buoy_center_gridview");
    }

    private void click(GridView grid, int position) {
        // Passes the child view, its position, and the position again as the row id, then idles so
        // the work posted by the click runs.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns 0 while the child is missing or its drawable is not yet a bitmap, which keeps the
     * waitFor above polling.
     */
    private static int iconWidth(GridView grid, int position) {
        View v = grid.getChildAt(position);
        if (!(v instanceof ImageView) || !(((ImageView) v).getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth();
    }

    private View noticeBar() throws Exception {
        // A one-element array lets the anonymous Callable store the view it finds. When several
        // window views hold p_notice_roll, the last one scanned is kept.
        final View[] bar = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (View v : windowViews()) {
                    if (v.findViewById(id("p_notice_roll")) != null) {
                        bar[0] = v;
                    }
                }
                return bar[0] != null;
            }
        });
        return bar[0];
    }

    private int statusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name and converts it to pixels.
        return activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
    }

    private boolean onWindow(View view) {
        return windowViews().contains(view);
    }

    private List<View> windowViews() {
        // The views currently added through the activity's window manager, in the order
        // Robolectric keeps them.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }
}
