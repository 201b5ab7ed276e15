/*
 * Every lifecycle and result callback first runs the Activity's own super method, then passes the
 * same arguments unchanged to the WXCommPlatform singleton, so the SDK sees each event in the
 * order Android delivers it. Login starts only from inside onInitSuccess, so init must succeed
 * first. A failed init is logged, and nothing more happens.
 */
package com.mellevex.zw;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.model.WXUser;

/**
 * The example game: inits the SDK, forwards its lifecycle and permission results, and logs in once
 * init succeeds, printing each callback.
 */
public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity sets no content view; besides super, onCreate only starts SDK init with
        // this listener.
        WXCommPlatform.getInstance().onCreate(this, new WXInitListener() {
            @Override
            public void onInitSuccess() {
                Log.i(TAG, "onInitSuccess");
                // MainActivity.this is needed here because plain this would name the anonymous
                // listener.
                WXCommPlatform.getInstance().login(MainActivity.this, new WXLoginListener() {
                    @Override
                    public void onLoginSuccess(WXUser user) {
                        Log.i(TAG, "onLoginSuccess " + user.getUid() + " " + user.getName());
                    }

                    @Override
                    public void onLoginFailure(String msg) {
                        Log.i(TAG, "onLoginFailure " + msg);
                    }
                });
            }

            @Override
            public void onInitFailure(String msg) {
                Log.i(TAG, "onInitFailure " + msg);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        WXCommPlatform.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WXCommPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WXCommPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WXCommPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WXCommPlatform.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WXCommPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarding lets the SDK see intents sent to an instance that is already running, as
        // happens with the singleTop or singleTask launch modes.
        WXCommPlatform.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities the SDK starts arrive here first and must be passed on, or the SDK
        // never receives them.
        WXCommPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for changes the manifest's configChanges declares; any other
        // change recreates the activity instead.
        WXCommPlatform.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super, so the SDK writes into the same Bundle the system saves and later
        // hands to onRestoreInstanceState.
        WXCommPlatform.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        WXCommPlatform.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK receives the answers to its own permission requests only through this forward.
        WXCommPlatform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
