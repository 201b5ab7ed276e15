/*
 * Base class for the channel plugin: getInstance builds the concrete channel class by reflection,
 * and the shared code here turns a channel login into a WXUser and reports it to WXControlCenter.
 * onPlay800Login reports success straight away. The other two login methods first register a
 * create-user listener with P8SDK and call createUser. Their callback builds the user and, when an
 * idcard value comes back, runs an authentication step before success. Channel identity sits in
 * static fields shared by all instances, and payHandler uses channel_id to fire
 * WXInterface.payHandler once per stored id.
 */
package com.wx.platform.abs;

import android.app.Activity;
import android.text.TextUtils;

import com.jalralio.sdk.P8SDK;
import com.jalralio.sdk.callback.PCreateUserListener;
import com.wx.common.tools.LogTools;
import com.wx.common.tools.SpTools;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.common.WXRequest;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.control.WXInterface;
import com.wx.platform.model.WXUser;
import com.wx.platform.utils.WXGetUserInfoJson;

import java.util.Map;

public abstract class IChannel extends IPlugin {
    private static final String channel_class = "com.wx.channel.Channel";
    private static IChannel instance = null;
    /**
     * channelId is set by the login methods, while channel_id and channel_name are set only
     * through setChannelProperty. In onLoginNew the two can differ, since setChannelProperty may
     * receive officialId.
     */
    public static String channelId;
    public static String channel_id;
    public static String channel_name;

    public static IChannel getInstance() {
        try {
            if (instance == null) {
                // Needs a public no-argument constructor; on failure null is returned and nothing
                // is cached, so the next call tries again.
                instance = (IChannel) Class.forName(channel_class).getConstructor().newInstance();
            }
        } catch (Exception e) {
            instance = null;
            if (e != null)
                e.printStackTrace();
        }
        return instance;
    }

    @Override
    public void exit(Activity activity) {
        // The activity is not used; the exit is only reported to the control center.
        WXControlCenter.getInstance().onGameExit();
    }

    @Override
    public void setChannelProperty(String channelId, String channelName) {
        channel_id = channelId;
        // An empty or null name falls back to a label built from the id: channelId "42" with no
        // name gives "用户42".
        channel_name = TextUtils.isEmpty(channelName) ? ("用户" + channelId) : channelName;
    }


    @Override
    public void onPlay800Login(String channelId, String channelName, String session, Map<String, String> data) {
        if (!TextUtils.isEmpty(channelId) && data != null) {
            setChannelProperty(channelId, channelName);
            IChannel.channelId = channelId;
            // data is written to, so callers must pass a mutable map; its uid becomes the id the
            // caller supplied.
            data.put("uid", channelId);
            final WXUser user = WXGetUserInfoJson.getWxUser(channelId, channelName, session, "116", "Play800", data);
            WXControlCenter.getInstance().onLoginSuccess(user);
        } else {
            WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
        }
    }


    @Deprecated
    @Override
    public void onLoginLow(final String channel_id, final String channel_name, final Map<String, String> data, final WXUserCallBackListener listener) {
        if (!TextUtils.isEmpty(channel_id) && data != null) {
            channelId = channel_id;
            setChannelProperty(channel_id, channel_name);
            // The listener is set before createUser is called, so the result already has a
            // receiver.
            P8SDK.getInstance().setCreateUserListener(new PCreateUserListener() {

                @Override
                public void onCreateSuccess(String officialId, String channelUserName, String session, String channelId, String channelName, String idcard) {
                    // Unlike onLoginNew, both uid and the user id stay the caller's id rather than
                    // officialId.
                    data.put("uid", channel_id);
                    final WXUser user = WXGetUserInfoJson.getWxUser(channel_id, channelUserName, session, channelId, channelName, data);
                    // A non-empty idcard sends the user through authentication first: a supplied
                    // listener handles it, and otherwise the private authenticate below completes
                    // the login.
                    if (!TextUtils.isEmpty(idcard)) {
                        if (listener == null)
                            IChannel.this.authenticate(user);
                        else
                            listener.authenticate(user);
                    } else {
                        WXControlCenter.getInstance().onLoginSuccess(user);
                    }
                }

                @Override
                public void onCreateFailure(String resultMsg) {
                    WXControlCenter.getInstance().onLoginFailure(resultMsg);
                }
            });
            P8SDK.getInstance().createUser(channel_id, channel_name);
        } else {
            WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
        }
    }

    @Override
    public void onLoginNew(final String channel_id, final String channel_name, final Map<String, String> data, final WXUserCallBackListener listener) {
        if (!TextUtils.isEmpty(channel_id) && data != null) {
            IChannel.channelId = channel_id;
            P8SDK.getInstance().setCreateUserListener(new PCreateUserListener() {
                @Override
                public void onCreateSuccess(String officialId, String channelUserName, String session, String channelId, String channelName, String idcard) {
                    // The "low" setting picks the stored identity: the caller's id and name when
                    // true, otherwise the officialId and user name returned by P8SDK.
                    if (WXControlCenter.getInstance().getWxSetting().getBoolean("low")) {
                        IChannel.this.setChannelProperty(channel_id, channel_name);
                    } else {
                        IChannel.this.setChannelProperty(officialId, channelUserName);
                    }
                    data.put("uid", officialId);
                    final WXUser user = WXGetUserInfoJson.getWxUser(officialId, channelUserName, session, channelId, channelName, data);
                    if (!TextUtils.isEmpty(idcard)) {
                        if (listener == null)
                            IChannel.this.authenticate(user);
                        else
                            listener.authenticate(user);
                    } else {
                        WXControlCenter.getInstance().onLoginSuccess(user);
                    }
                }

                @Override
                public void onCreateFailure(String resultMsg) {
                    WXControlCenter.getInstance().onLoginFailure(resultMsg);
                }
            });
            P8SDK.getInstance().createUser(channel_id, channel_name);
        } else {
            WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
        }
    }

    @Override
    public void payHandler(String orderId) {
        // Every payment is reported. The rest runs once per channel_id, tracked by a boolean
        // SpTools flag keyed by that id. Example: with channel_id "42", the first call stores
        // "42"=true and calls WXInterface.payHandler, and later calls skip it while that flag
        // stays stored.
        WXRequest.onPaySucceed(orderId);
        if (!TextUtils.isEmpty(channel_id)) {
            if (!SpTools.getInstance().getBoolean(channel_id)) {
                SpTools.getInstance().putBoolean(channel_id, true);
                WXInterface.getInstance().payHandler();
            }
        }
    }


    /**
     * 判断用户是否认证
     */
    private void authenticate(final WXUser user) {
        LogTools.e("", "loading play800 authenticate");
        // Success and cancel both finish with onLoginSuccess, so authentication never blocks the
        // login, and the status value is ignored.
        WXControlCenter.getInstance().authenticate(new WXAuthenticateCallListener() {
            @Override
            public void onAuthenticationSucceed(String status) {
                WXControlCenter.getInstance().onLoginSuccess(user);
            }

            @Override
            public void onAuthenticationCancel() {
                WXControlCenter.getInstance().onLoginSuccess(user);
            }
        });
    }
}
