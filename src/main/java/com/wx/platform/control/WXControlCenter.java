/*
 * Single entry point the game calls for account, payment, sharing and lifecycle actions: it stores
 * the current activity and one listener per action, hands each call to the IChannel instance and
 * to P8SDK, and implements the WX listener interfaces itself so results flow back through it to
 * whatever the game registered. Calls need an order: initConfig loads settings into the static
 * wxSetting, init() fetches the IChannel, then init(activity, listener) starts the channel, and
 * onInitSuccess starts P8SDK with keys read from those settings. Login and pay are throttled by a
 * two-second flag, and login results are routed to the switch or login listener by isSwitch.
 * Lifecycle callbacks go to the optional activity listener, and several also go to WXInterface and
 * P8SDK.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.jalralio.sdk.P8SDK;
import com.jalralio.sdk.callback.PAuthenticationCallListener;
import com.jalralio.sdk.callback.PBindCallListener;
import com.jalralio.sdk.callback.PInitListener;
import com.jalralio.sdk.callback.PLoginListener;
import com.jalralio.sdk.model.InitInfo;
import com.jalralio.sdk.model.UserEntity;
import com.jalralio.sdk.utils.PAlertManager;
import com.wx.common.tools.LogTools;
import com.wx.common.tools.SpTools;
import com.wx.platform.abs.IChannel;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXActivityListener;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXBindCallListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXOrderCallBackListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.common.WXRequest;
import com.wx.platform.model.PMDetail;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.platform.model.WXUser;
import com.wx.platform.plugin.WXSharePlugin;
import com.wx.platform.utils.MiitHelper;
import com.wx.platform.utils.SplashUtil;
import com.wx.platform.utils.WXProperties;
import com.wx.pm.PMControler;
import com.wx.pm.WXListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXControlCenter implements WXInitListener, WXLoginListener, WXPayListener, WXSwitchListener, WXExitListener, WXLogoutListener, WXAccountListener {

    private static WXControlCenter instance;
    private final static String TAG = "WXControlCenter";
    private WXInitListener initListener;
    private WXLoginListener loginListener;
    private WXPayListener payListener;
    private WXActivityListener activityListener;
    private WXSwitchListener switchListener;
    private WXExitListener exitListener;
    private WXLogoutListener logoutListener;
    private WXAccountListener accountListener;
    /**
     * Static and shared by every caller; init, login, pay, switchAccount, logout and exit
     * overwrite it, while bind, authenticate, the no-argument login and onInitSuccess read it.
     */
    public static Activity currentActivity;
    /**
     * Filled by initConfig; getWxSetting falls back to a new WXSetting while this is null, but
     * onCreate reads this field directly.
     */
    private static WXSetting wxSetting;
    /**
     * Set by init() from IChannel.getInstance(); most entry points log and return while it is
     * still null.
     */
    private static IChannel iChannel;
    /**
     * Set when P8SDK reports onChannelLogin; switchAccount then lets the channel switch instead of
     * P8SDK.
     */
    private boolean isChannelLogin = false;
    /**
     * Marks that the next login result answers a switchAccount call; onLoginSuccess and
     * onLoginFailure clear it when they route the result to switchListener.
     */
    private boolean isSwitch = false;
    /**
     * Cleared by postDelayed and set again two seconds later, so login and pay ignore repeated
     * calls inside that window.
     */
    private boolean isCanClick = true;
    /**
     * Keeps this default until the MiitHelper callback in onCreate replaces it.
     */
    public static String OAID = "0";

    private WXControlCenter() {

    }

    /**
     * The second null check inside the lock keeps a thread that waited on the lock from creating
     * another instance.
     */
    public static WXControlCenter getInstance() {
        if (instance == null) {
            synchronized (WXControlCenter.class) {
                if (instance == null) {
                    instance = new WXControlCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Needs initConfig and init() first; without init() iChannel is null and nothing starts,
     * though initListener is still stored for onInitSuccess and onInitFailure to report to.
     */
    public void init(final Activity activity, WXInitListener listener) {
        if (activity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        currentActivity = activity;
        initListener = listener;
        final WXSetting wxSetting = getWxSetting();
        if (iChannel != null) {
            LogTools.e("WXControlCenter", "init");
            iChannel.init(activity, wxSetting);
            WXInterface.getInstance().onLaunchApp(activity);
        }
    }

    public void login(final Activity activity, WXLoginListener listener) {
        // The throttle is taken before the activity and iChannel checks, so even a call that
        // returns early blocks the next one for two seconds.
        if (isCanClick) {
            postDelayed();
            if (activity == null) {
                LogTools.e("WXControlCenter", "current activity may be null");
                return;
            }
            LogTools.e("WXControlCenter", "login");
            currentActivity = activity;
            loginListener = listener;
            if (iChannel == null) {
                LogTools.e("WXControlCenter", "iChannel==null");
                return;
            }
            // The listener is registered before P8SDK.login() starts the flow, and each login call
            // replaces the previous listener.
            P8SDK.getInstance().setLoginListener(new PLoginListener() {
                @Override
                public void onLoginSuccess(UserEntity userEntity) {
                    if (null != userEntity) {
                        // Example: a user with uid "1001" yields a map with uid, userName and
                        // sessionid keys, and the same uid, account and session values are also
                        // passed to onPlay800Login as separate arguments.
                        Map<String, String> data = new HashMap<String, String>();
                        data.put("uid", userEntity.getUid());
                        data.put("userName", userEntity.getAccount());
                        data.put("sessionid", userEntity.getSessionid());
                        onPlay800Login(userEntity.getUid(), userEntity.getAccount(), userEntity.getSessionid(), data);
                    } else {
                        // A success callback without a user is reported through the same failure
                        // routing as a real failure.
                        WXControlCenter.this.onLoginFailure("登录失败");
                    }
                }

                @Override
                public void onLoginFailure(String resultMsg) {
                    WXControlCenter.this.onLoginFailure(resultMsg);
                }

                @Override
                public void onChannelLogin() {
                    // Recorded before the channel login starts so that a later switchAccount goes
                    // to the channel.
                    isChannelLogin = true;
                    if (null != iChannel)
                        runOnUiThread(activity, new Runnable() {
                            @Override
                            public void run() {

                                iChannel.login(activity);

                            }
                        });
                }
            });
            P8SDK.getInstance().login();
        }

    }

    /**
     * Throttled like login; listener is called directly by the early failure paths and the order
     * callbacks.
     */
    public void pay(final Activity activity, final WXPayInfo payInfo, final WXPayListener listener) {
        if (isCanClick) {
            postDelayed();
            if (activity == null) {
                LogTools.e("WXControlCenter", "current activity may be null");
                return;
            }
            LogTools.e("WXControlCenter", "pay");
            currentActivity = activity;
            payListener = listener;

            if (iChannel == null) {
                LogTools.e("WXControlCenter", "iChannel==null");
                return;
            }
            // An empty channel_id stops the payment before any order request, reporting failure
            // with the order id from payInfo.
            if (TextUtils.isEmpty(iChannel.channel_id)) {
                listener.onPayFailure("登录失败,请重新登录", payInfo.getOrderId());
                return;
            }
            WXRequest.onCreateOrderRequest(iChannel.channel_id, iChannel.channel_name, payInfo, new WXOrderCallBackListener() {
                @Override
                public void orderFailure(final String msg) {
                    // The failure reaches the game listener only after the user taps OK on the
                    // alert.
                    PAlertManager.showMessageOK(activity, msg, new PAlertManager.onClickListener() {
                        @Override
                        public void onClick() {
                            listener.onPayFailure(msg, payInfo.getOrderId());
                        }
                    });
                }

                @Override
                public void orderSuccess(List<PMDetail> list) {
                    // Null or empty list, or a single entry whose paytype is "6", goes to the
                    // channel's own pay; any other list goes to PMControler when the settings
                    // report success. Example: two entries go to PMControler, while one entry with
                    // paytype "6" goes to iChannel.pay.
                    if (list != null && list.size() > 0) {
                        if (list.size() == 1 && "6".equals(list.get(0).getPaytype())) {
                            runOnUi();
                        } else {
                            final WXSetting wxSetting = getWxSetting();
                            if (wxSetting.isSuccessful()) {
                                PMControler.getInstance().pm(activity, list, payInfo.getOrderId(), payInfo.getProductName(), payInfo.getPrice() + "", new WXListener() {
                                    @Override
                                    public void onSuccess() {
                                        // Same post-payment step as onPaySuccess: the game
                                        // listener is told first, then the channel's payHandler
                                        // runs with the order id.
                                        listener.onPaySuccess(payInfo.getOrderId());
                                        iChannel.payHandler(payInfo.getOrderId());
                                    }

                                    @Override
                                    public void onFailure(String resultMsg) {

                                        listener.onPayFailure(resultMsg, payInfo.getOrderId());

                                    }

                                    @Override
                                    public void onChannel() {
                                        // PMControler can hand the payment back to the channel,
                                        // which then pays through runOnUi.
                                        runOnUi();
                                    }
                                });

                            }
                        }
                    } else {
                        runOnUi();
                    }
                }

                // Shared by every branch that pays through the channel, always on the UI thread of
                // the paying activity.
                public void runOnUi() {
                    runOnUiThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            iChannel.pay(activity, payInfo);
                        }
                    });
                }
            });
        }
    }

    /**
     * Sets isSwitch so the next login result goes to switchListener; after a channel login the
     * channel switches, otherwise P8SDK logs out and then logs in again automatically.
     */
    @Deprecated
    public void switchAccount(final Activity activity, WXSwitchListener listener) {
        if (activity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        LogTools.e("WXControlCenter", "switchAccount");
        currentActivity = activity;
        switchListener = listener;
        isSwitch = true;
        if (iChannel == null) {
            LogTools.e("WXControlCenter", "iChannel==null");
            return;
        }
        runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                //切换账号已过期，sdk自行处理
                if (isChannelLogin) {
                    iChannel.switchAccount(activity);
                } else {
                    P8SDK.getInstance().logout();
                    P8SDK.getInstance().autoLogin();
                }
            }
        });
    }

    /**
     * Order matters: the channel receives data before sdkUid and sdkName are filled in, and
     * WXInterface receives it after. Example: channel_id "abc" with an empty channel_name gives
     * sdkName "abc".
     */
    public void submitRoleData(Activity activity, SubmitData data) {
        if (activity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        if (iChannel == null) {
            LogTools.e("WXControlCenter", "iChannel==null");
            return;
        }
        iChannel.submitRoleData(activity, data);
        data.setSdkUid(iChannel.channel_id);
        data.setSdkName(TextUtils.isEmpty(iChannel.channel_name) ? iChannel.channel_id : iChannel.channel_name);
        WXInterface.getInstance().submitRoleData(activity, data);

    }

    /**
     * P8SDK.logout runs on the calling thread while the channel logout goes through runOnUiThread;
     * from the UI thread the channel logs out first, from another thread the channel call is
     * posted and P8SDK logs out first.
     */
    public void logout(final Activity activity, WXLogoutListener listener) {
        if (activity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        if (iChannel == null) {
            LogTools.e("WXControlCenter", "iChannel==null");
            return;
        }
        LogTools.e("WXControlCenter", "logout");
        currentActivity = activity;
        logoutListener = listener;
        runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                iChannel.logout(activity);
            }
        });
        P8SDK.getInstance().logout();
    }

    /**
     * Like logout, the channel exit is routed to the UI thread while P8SDK.exit runs on the
     * calling thread.
     */
    public void exit(final Activity activity, WXExitListener listener) {
        if (activity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        LogTools.e("WXControlCenter", "exit");
        currentActivity = activity;
        exitListener = listener;
        if (iChannel == null) {
            LogTools.e("WXControlCenter", "iChannel==null");
            return;
        }
        runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                iChannel.exit(activity);
            }
        });
        P8SDK.getInstance().exit();
    }

    /**
     * Only checks that some activity has been stored earlier; both outcomes pass straight to the
     * given listener.
     */
    public void bind(final WXBindCallListener wxBindCallListener) {
        if (currentActivity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        LogTools.e("WXControlCenter", "bind");
        P8SDK.getInstance().bindingMobile(new PBindCallListener() {
            @Override
            public void onBindSucceed(String uid) {
                wxBindCallListener.onBindSucceed(uid);
            }

            @Override
            public void onBindFailure(String msg) {
                wxBindCallListener.onBindFailure(msg);
            }
        });
    }

    /**
     * Returns quietly when no activity has been stored or the listener is null.
     */
    public void authenticate(final WXAuthenticateCallListener authenticateCallListener) {
        if (currentActivity == null || authenticateCallListener == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        LogTools.e("WXControlCenter", "authenticate");
        P8SDK.getInstance().authenticate(new PAuthenticationCallListener() {
            @Override
            public void onAuthenticationSucceed(String uid) {
                authenticateCallListener.onAuthenticationSucceed(uid);
            }

            @Override
            public void onAuthenticationCancel() {
                authenticateCallListener.onAuthenticationCancel();
            }
        });
    }

    /**
     * Needs no iChannel; the share goes straight to WXSharePlugin with the given listener.
     */
    public void share(Activity activity, String title, String content, String url, String imagePath, String imageUrl, WXShareListener listener) {
        if (activity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        LogTools.e("WXControlCenter", "share");
        WXSharePlugin.getInstance().showShare(activity, title, content, url, imagePath, imageUrl, listener);

    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, usually the UI thread; the flag reset runs 2000 ms later on that thread.
     */
    private void postDelayed() {
        isCanClick = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isCanClick = true;
            }
        }, 2000);
    }

    public void setActivityListener(WXActivityListener listener) {
        this.activityListener = listener;
    }

    /**
     * Keeps only one listener; a second call replaces the first.
     */
    public void addAccountListener(WXAccountListener listener){
        this.accountListener = listener;
    }

    /**
     * Called from the P8SDK login success with uid, account and session id in that order, and
     * hands them with the map to the channel to finish login.
     */
    public void onPlay800Login(String channel_id, String channel_name, String session, Map<String, String> data) {
        if (iChannel == null) {
            LogTools.e("WXControlCenter", "iChannel==null");
            return;
        }
        iChannel.onPlay800Login(channel_id, channel_name, session, data);

    }

    /**
     * Pure forwarder to the channel; logs and drops the call when init() has not run.
     */
    public void onLoginLow(String channel_id, String channel_name, Map<String, String> data, WXUserCallBackListener listener) {
        if (iChannel == null) {
            LogTools.e("WXControlCenter", "iChannel==null");
            return;
        }
        iChannel.onLoginLow(channel_id, channel_name, data, listener);

    }

    /**
     * Same forwarding and null guard as onLoginLow, for the other login request.
     */
    public void onLoginNew(String channel_id, String channel_name, Map<String, String> data, WXUserCallBackListener listener) {
        if (iChannel == null) {
            LogTools.e("WXControlCenter", "iChannel==null");
            return;
        }
        iChannel.onLoginNew(channel_id, channel_name, data, listener);

    }

    public void getInfant(String age, String audlt) {
        P8SDK.getInstance().getInfant(age, audlt);
    }

    /**
     * Reads the static IChannel.channelId, a different field from the channel_id that pay and
     * submitRoleData use.
     */
    public String getChannelId() {
        return IChannel.channelId;
    }

    /**
     * Must run before init(activity, listener) and every other entry point that needs iChannel.
     */
    public void init() {
        iChannel = IChannel.getInstance();
    }

    /**
     * Reads the static wxSetting directly rather than through getWxSetting, so initConfig must
     * have run; the splash uses its "time" and "color" values, and OAID only changes once the
     * device id callback fires.
     */
    public void onCreate(Activity activity) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onCreate");
            activityListener.onCreate(activity);
        }
        MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                OAID = oaid;
            }
        });
        miitHelper.getDeviceIds(activity);
        SplashUtil.channelSplash(activity, wxSetting.getInt("time"), wxSetting.getString("color"), new SplashUtil.Splash() {
            @Override
            public void onFinished() {
            }
        });
        WXInterface.getInstance().onCreate(activity);
    }

    /**
     * 对应activity的生命周期
     *
     */
    public void onStart(Activity activity) {
        // Like the other lifecycle hooks, forwards only when setActivityListener has supplied a
        // listener.
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onStart");
            activityListener.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onRestart");
            activityListener.onRestart(activity);
        }
    }

    /**
     * Resume and pause also reach WXInterface and P8SDK, whether or not an activity listener is
     * set.
     */
    public void onResume(Activity activity) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onResume");
            activityListener.onResume(activity);
        }
        WXInterface.getInstance().onResume(activity);
        P8SDK.getInstance().onResume();
    }

    public void onPause(Activity activity) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onPause");
            activityListener.onPause(activity);
        }
        WXInterface.getInstance().onPause(activity);
        P8SDK.getInstance().onPause();
    }

    public void onStop(Activity activity) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onStop");
            activityListener.onStop(activity);
        }
    }

    /**
     * Destroy reaches P8SDK even with no activity listener.
     */
    public void onDestroy(Activity activity) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onDestroy");
            activityListener.onDestroy(activity);
        }
        P8SDK.getInstance().onDestroy();
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onNewIntent");
            activityListener.onNewIntent(activity, intent);
        }
    }

    /**
     * P8SDK receives the result after the activity listener, whether or not one exists.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onActivityResult");
            activityListener.onActivityResult(activity, requestCode, resultCode, data);
        }
        P8SDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onConfigurationChanged");
            activityListener.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onSaveInstanceState");
            activityListener.onSaveInstanceState(activity, outState);
        }
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onRestoreInstanceState");
            activityListener.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

    /**
     * Permission results go to the activity listener first and then always to P8SDK.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onRequestPermissionsResult");
            activityListener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        P8SDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Never returns null; before initConfig it logs and returns a fresh WXSetting that is not
     * stored, so each such call makes a new object.
     */
    public WXSetting getWxSetting() {
        WXSetting setting;
        if (wxSetting != null) {
            setting = wxSetting;
        } else {
            LogTools.e(TAG, "初始化失败,检查WXApplication配置");
            setting = new WXSetting();
        }
        return setting;
    }

    /**
     * Loads the settings and initializes SpTools; must precede init so getWxSetting returns the
     * loaded values.
     */
    public void initConfig(Context mActivity) {
        wxSetting = WXProperties.getInstance().getPropertiesData(mActivity);
        LogTools.e(TAG, "initConfig ");
        SpTools.getInstance().init(mActivity);
    }

    /**
     * Activity.runOnUiThread runs the runnable at once when already on the UI thread and posts it
     * otherwise.
     */
    public void runOnUiThread(Activity mActivity, Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }

    /**
     * Repeats the last login with the stored activity and listener, subject to the same throttle;
     * does nothing until a first login(activity, listener) has stored both.
     */
    public void login() {
        if (currentActivity != null && loginListener != null)
            login(currentActivity, loginListener);
    }

    /**
     * Handles this object's own init success: it builds the P8SDK InitInfo from settings and
     * starts P8SDK, and only P8SDK's result reaches the game's initListener. Keys "site" and "key"
     * win over "play800_site" and "play800_key"; settings holding both "site" and "play800_site"
     * use "site".
     */
    @Override
    public void onInitSuccess() {

        InitInfo initInfo = new InitInfo();
        final WXSetting wxSetting = getWxSetting();
        String channel = wxSetting.getString("channel");
        String site;
        if (wxSetting.containsKey("site")) {
            site = wxSetting.getString("site");
        } else {
            site = wxSetting.getString("play800_site");
        }
        String key;
        if (wxSetting.containsKey("key")) {
            key = wxSetting.getString("key");
        } else {
            key = wxSetting.getString("play800_key");
        }
        String aid = wxSetting.getString("play800_aid");
        initInfo.setAid(aid);
        initInfo.setChannelId(channel);
        initInfo.setSite(site);
        initInfo.setKey(key);

        P8SDK.getInstance().setInitListener(new PInitListener() {
            @Override
            public void onInitSuccess(String msg) {
                if (initListener != null) {
                    initListener.onInitSuccess();
                }
            }

            @Override
            public void onInitFailure(String msg) {
                if (initListener != null) {
                    initListener.onInitFailure(msg);
                }
            }
        });
        // Uses the activity stored by init(activity, listener).
        P8SDK.getInstance().initSDK(currentActivity, initInfo);
    }

    @Override
    public void onInitFailure(String resultMsg) {
        if (initListener != null) {
            initListener.onInitFailure(resultMsg);
        }
    }

    /**
     * With isSwitch set and a switchListener present, the result goes to it and isSwitch is
     * cleared; otherwise the login listener gets it and P8SDK shows its float tool. If isSwitch is
     * set but no switchListener exists, the flag stays set.
     */
    @Override
    public void onLoginSuccess(WXUser user) {
        if (switchListener != null && isSwitch) {
            isSwitch = false;
            switchListener.onSwitchSuccess(user);
        } else {
            if (loginListener != null) {
                loginListener.onLoginSuccess(user);
                P8SDK.getInstance().showFloatTool();
            }
        }
    }

    /**
     * Same routing as onLoginSuccess, without the float tool.
     */
    @Override
    public void onLoginFailure(String resultMsg) {
        if (switchListener != null && isSwitch) {
            isSwitch = false;
            switchListener.onSwitchFailure(resultMsg);
        } else {
            if (loginListener != null) {
                loginListener.onLoginFailure(resultMsg);
            }
        }
    }

    @Override
    public void onLogoutSuccess() {
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }

    @Override
    public void onLogoutFailure(String resultMsg) {
        if (logoutListener != null) {
            logoutListener.onLogoutFailure(resultMsg);
        }
    }

    @Override
    public void onAccountLogout() {
        if (accountListener !=null){
            accountListener.onAccountLogout();
        }
    }

    /**
     * Unlike onLoginSuccess, neither checks nor clears isSwitch.
     */
    @Override
    public void onSwitchSuccess(WXUser user) {
        if (switchListener != null) {
            switchListener.onSwitchSuccess(user);
        }
    }

    @Override
    public void onSwitchFailure(String resultMsg) {
        if (switchListener != null) {
            switchListener.onSwitchFailure(resultMsg);
        }
    }

    @Override
    public void onExitSuccess() {
        if (exitListener != null) {
            exitListener.onExitSuccess();
        }
    }

    @Override
    public void onGameExit() {
        if (exitListener != null) {
            exitListener.onGameExit();
        }
    }

    @Override
    public void onExitFailure(String resultMsg) {
        if (exitListener != null) {
            exitListener.onExitFailure(resultMsg);
        }
    }

    /**
     * The channel's payHandler runs even when no payListener is set.
     */
    @Override
    public void onPaySuccess(String orderId) {
        if (payListener != null) {
            payListener.onPaySuccess(orderId);
        }
        if (iChannel != null) {
            iChannel.payHandler(orderId);
        }
    }

    @Override
    public void onPayFailure(String resultMsg, String orderId) {
        if (payListener != null) {
            payListener.onPayFailure(resultMsg, orderId);
        }
    }
}
