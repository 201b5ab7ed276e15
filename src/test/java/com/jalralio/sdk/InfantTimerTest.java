/*
 * Tests the play-time countdown that login data sets up: the tip and end dialogs, storing and
 * reporting the seconds left on pause, resuming, restarting from a new query, and the spacing of
 * the timer's ticks. Time moves forward by idling Robolectric's main looper, so each assertion
 * reads the dialogs or the saved preference after a known number of simulated seconds. Remaining
 * seconds are kept in the wxsdk preferences under a key built from today's date and the uid. The
 * reported value is read back through server.infantTime.
 */
package com.jalralio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.jalralio.sdk.custom.CountDownTimer;
import com.jalralio.sdk.utils.PTools;
import com.mellevex.zw.TestSupport;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.control.WXControlCenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class InfantTimerTest extends TestSupport {

    @Test
    public void loginWithInfantDataCountsDownTipsOnceThenEndsAndReports() throws Exception {
        // A total of 10 s with the tip at 5 s left. After 3 s there is no tip, after 7 s exactly
        // one, and after 11 s the end dialog appears too, still with a single tip.
        server.setInfant(10, 5, "快到时间了", "时间到了");
        final String uid = initAndPhoneLogin("13700000001");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, shown("快到时间了"));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, shown("快到时间了"));
        assertEquals(0, shown("时间到了"));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, shown("快到时间了"));
        assertEquals(1, shown("时间到了"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.infantTime(uid) != null;
            }
        });
        // When the time runs out, 0 is reported for the uid.
        assertEquals(0, (int) server.infantTime(uid));
    }

    @Test
    public void pauseStoresAndReportsAndResumeGoesOn() throws Exception {
        server.setInfant(100, 10, "快到时间了", "时间到了");
        String uid = initAndPhoneLogin("13700000002");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        int left = pause(uid);
        // 3 s counted down from 100 leaves 97, or 96 if a tick boundary falls inside the window.
        assertTrue("left " + left, left == 97 || left == 96);
        // Time spent while paused must not count: after resuming and 2 s more, the stored value is
        // exactly 2 lower.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        WXCommPlatform.getInstance().onResume(activity);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(left - 2, pause(uid));
        // the game's getInfant starts a new countdown from the time stored today (below tip 150)
        server.setInfant(200, 150, "新提示", "时间到了");
        WXControlCenter.getInstance().getInfant("12", "0");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown("新提示") == 1;
            }
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int again = pause(uid);
        assertTrue("again " + again, again == left - 3 || again == left - 4);
    }

    @Test
    public void aPauseAndResumeWithinASecondKeepOneTickASecond() {
        final int[] ticks = {0};
        CountDownTimer timer = new CountDownTimer(10, new CountDownTimer.Callback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(int secondsLeft) {
                ticks[0]++;
            }
        });
        timer.start();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // A pause and resume half a second in adds one tick at resume and then keeps one-second
        // spacing from that point.
        timer.pause();
        timer.resume();
        ShadowLooper.idleMainLooper(2200, TimeUnit.MILLISECONDS);
        assertEquals(4, ticks[0]); // at 0, 0.5, 1.5 and 2.5 s
    }

    @Test
    public void anAdultGetsNoTimerAndAMinorDoes() throws Exception {
        String uid = initAndPhoneLogin("13700000003");
        // The stand-in answers an adult's query with a total of 0: no timer, nothing kept or reported.
        WXControlCenter.getInstance().getInfant("30", "1");
        // Real time passes as well as looper time, so work on other threads can finish during the
        // window.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        WXCommPlatform.getInstance().onPause(activity);
        // An adult's zero total leaves nothing stored or reported after a pause.
        assertFalse(prefs().contains(key(uid)));
        assertNull(server.infantTime(uid));
        // The same query for a minor gets the default limit.
        WXControlCenter.getInstance().getInfant("15", "0");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Pause is repeated on every poll because the countdown only starts once the
                // query's answer arrives.
                WXCommPlatform.getInstance().onPause(activity);
                return prefs().contains(key(uid));
            }
        });
        // More than 5000 seconds left shows the default limit, far above the short totals set
        // elsewhere.
        assertTrue(prefs().getInt(key(uid), 0) > 5000);
    }

    /** Pauses as the game's activity does; the stored remaining time must reach the stand-in. */
    private int pause(final String uid) throws Exception {
        WXCommPlatform.getInstance().onPause(activity);
        // -1 stands for nothing stored; the wait then needs the reported value to equal the stored
        // one exactly.
        final int stored = prefs().getInt(key(uid), -1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Integer.valueOf(stored).equals(server.infantTime(uid));
            }
        });
        return stored;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("wxsdk", Context.MODE_PRIVATE);
    }

    private static String key(String uid) {
        // The date is part of the key, so stored time counts only for the current day.
        return "infant_time_" + PTools.getSimpleDateFormat() + uid;
    }

    /** How many message dialogs with this text have been shown. */
    private static int shown(String text) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView tv = d.findViewById(d.getContext().getResources().getIdentifier("p_tips_text", "id",
                    d.getContext().getPackageName()));
            // Counts every dialog ever shown with matching p_tips_text, dismissed ones included,
            // so a tip shown twice counts as 2.
            n += tv != null && text.contentEquals(tv.getText()) ? 1 : 0;
        }
        return n;
    }
}
