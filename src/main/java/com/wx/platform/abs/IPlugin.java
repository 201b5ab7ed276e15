/*
 * Abstract contract for a channel plugin, covering the SDK actions (init, login, pay, switch
 * account, role data, logout, exit) and the login and payment hooks. IChannel implements exit, the
 * three login hooks, payHandler and setChannelProperty, which leaves init, login, pay,
 * switchAccount, submitRoleData and logout abstract there.
 */
package com.wx.platform.abs;

import android.app.Activity;

import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;

import java.util.Map;

/**
 * SDK插件抽象类
 */
public abstract class IPlugin {

    public abstract void init(Activity context, WXSetting setting);

    public abstract void login(Activity context);

    public abstract void pay(Activity context, WXPayInfo payInfo);

    public abstract void switchAccount(Activity context);

    public abstract void submitRoleData(Activity context, SubmitData submitData);

    public abstract void logout(Activity context);

    public abstract void exit(Activity context);

    public abstract void onPlay800Login(String channelId, String channelName, String session, Map<String, String> data);

    /**
     * Receives the order id of a completed payment.
     */
    public abstract void payHandler(String orderId);

    public abstract void onLoginLow(String channelId, String channelName, Map<String, String> data, WXUserCallBackListener loginCallBackListener);

    public abstract void onLoginNew(String channelId, String channelName, Map<String, String> data, WXUserCallBackListener listener);

    public abstract void setChannelProperty(String channelId, String channelName);
}
