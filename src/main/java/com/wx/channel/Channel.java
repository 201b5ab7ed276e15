package com.wx.channel;

import android.app.Activity;

import com.jalralio.sdk.P8SDK;
import com.jalralio.sdk.callback.PLogoutListener;
import com.wx.platform.abs.IChannel;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;

/**
 * Channel loaded by name by IChannel.getInstance(); this one is the official (Play800) channel
 * and hands every call on to Platform.
 */
public class Channel extends IChannel {

    public Channel() {
        Platform.getInstance().setActivityListener();
        // A logout from inside the SDK (floating menu, switch account) tells the game.
        P8SDK.getInstance().setLogoutListener(new PLogoutListener() {
            @Override
            public void onLogoutSuccess(String msg) {
                WXControlCenter.getInstance().onAccountLogout();
            }
        });
    }

    @Override
    public void init(Activity activity, WXSetting setting) {
        Platform.getInstance().init(activity, setting);
    }

    @Override
    public void login(Activity activity) {
        Platform.getInstance().login(activity);
    }

    @Override
    public void pay(Activity activity, WXPayInfo payInfo) {
        Platform.getInstance().pay(activity, payInfo);
    }

    @Override
    public void switchAccount(Activity activity) {
        Platform.getInstance().switchAccount(activity);
    }

    /**
     * Nothing channel-specific to report; WXControlCenter sends the data on afterwards.
     */
    @Override
    public void submitRoleData(Activity activity, SubmitData submitData) {
    }

    @Override
    public void logout(Activity activity) {
        Platform.getInstance().logout(activity);
    }
}
