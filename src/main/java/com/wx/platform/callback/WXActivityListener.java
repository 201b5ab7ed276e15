/*
 * Callbacks mirroring the Android Activity lifecycle and result methods of the same names, each
 * taking the activity as its first argument so one listener can serve whatever activity forwards
 * to it. When they are forwarded from the matching Activity methods, they arrive in Android's
 * order: onCreate, onStart, onResume, then onPause, onStop, onDestroy.
 */
package com.wx.platform.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Game activity lifecycle, forwarded to the channel.
 */
public interface WXActivityListener {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    /**
     * grantResults lines up index by index with permissions, as in
     * Activity.onRequestPermissionsResult.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
