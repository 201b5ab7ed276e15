/*
 * Boots the example MainActivity under Robolectric with phone-state permission granted and an
 * Android ID set. It then polls on wall-clock time, idling the main looper and printing each new
 * MainActivity log line. It also prints the view tree of each newly shown dialog, and stops
 * shortly after the first one appears.
 */
package com.mellevex.zw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example game under Robolectric (the host) against a server stand-in already running at
 * the settings' address (README), and prints what came back. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Counts the log lines already printed, so each one is printed once across polls.
        int printed = 0;
        Dialog seen = null;
        // Uses a wall-clock deadline because answers come from a separately running server. The
        // loop sleeps 50 ms between polls.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity").subList(printed,
                    ShadowLog.getLogsForTag("MainActivity").size())) {
                System.out.println("example: " + item.msg);
                printed++;
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            // A dialog is reported once. Math.min moves the deadline to at most 2 s after the
            // first new dialog and never pushes it later.
            if (latest != null && latest != seen && latest.isShowing()) {
                seen = latest;
                end = Math.min(end, System.currentTimeMillis() + 2000);
                System.out.println("example: dialog shown " + describe(latest));
            }
            Thread.sleep(50);
        }
        Log.i("ExampleRun", "done");
    }

    /**
     * Describes the content view's first child as its class, its id name (blank without an id) and
     * every id in its tree, giving for example "LinearLayout root with root title ok ". It returns
     * "(empty)" when the content has no child.
     */
    private static String describe(Dialog dialog) {
        android.view.ViewGroup content = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        android.view.View root = content.getChildAt(0);
        String name = root == null || root.getId() == android.view.View.NO_ID ? "" : root.getResources().getResourceEntryName(root.getId());
        return root == null ? "(empty)" : root.getClass().getSimpleName() + " " + name + " with " + ids(root);
    }

    /**
     * Walks the tree depth-first, parent before children, and appends each id name followed by a
     * space. Views without an id add nothing, but their children are still visited.
     */
    private static String ids(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view.getId() != android.view.View.NO_ID) {
            out.append(view.getResources().getResourceEntryName(view.getId())).append(' ');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(ids(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
