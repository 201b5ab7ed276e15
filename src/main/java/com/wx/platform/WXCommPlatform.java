/*
 * Public facade the game calls: each API and Activity lifecycle method forwards to the
 * WXControlCenter singleton, and the permission and activity results also reach WXPermission.
 * Startup is the one path with its own logic: onCreate initialises the control center, remembers
 * the Activity and listener, then fetches the server addresses. It stores them in WXConfig and
 * SpTools, asks for the phone-state permission and only then hands off to WXControlCenter.init.
 * Network or parse failures show a retry dialog that replays onCreate with the remembered Activity
 * and listener.
 */
package com.wx.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalralio.sdk.utils.PAlertManager;
import com.wx.common.tools.Md5Tools;
import com.wx.common.tools.SpTools;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXBindCallListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.common.WXConfig;
import com.wx.platform.common.WXHttpListener;
import com.wx.platform.common.WXRequest;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.platform.utils.WXPermission;
import com.wx.platform.utils.WXProperties;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK主类
 */
public class WXCommPlatform {
    /**
     * Created once by getInstance; the second null check under the class lock keeps concurrent
     * first calls from building two instances.
     */
    private static WXCommPlatform instance = null;
    /**
     * Kept from the last onCreate only so the retry dialog can rerun startup with the same
     * Activity and listener.
     */
    private Activity activity = null;
    private WXInitListener listener = null;

    private WXCommPlatform() {
    }

    public static WXCommPlatform getInstance() {
        if (instance == null) {
            synchronized (WXCommPlatform.class) {
                if (instance == null) {
                    instance = new WXCommPlatform();
                }
            }
        }
        return instance;
    }

    /**
     * Each call, including a retry from the dialog, runs the control center's init and onCreate
     * again before the address request is sent.
     */
    public void onCreate(final Activity activity, final WXInitListener listener) {
        WXControlCenter.getInstance().init();
        WXControlCenter.getInstance().onCreate(activity);
        this.activity = activity;
        this.listener = listener;
        requestURL(activity, listener);
    }


    public void login(Activity activity, WXLoginListener loginListener) {
        WXControlCenter.getInstance().login(activity, loginListener);
    }

    public void pay(Activity activity, WXPayInfo payInfo, WXPayListener payListener) {
        WXControlCenter.getInstance().pay(activity, payInfo, payListener);

    }

    @Deprecated
    public void switchAccount(Activity activity, WXSwitchListener switchListener) {
        WXControlCenter.getInstance().switchAccount(activity, switchListener);
    }

    public void submitRoleData(Activity activity, SubmitData submitData) {
        WXControlCenter.getInstance().submitRoleData(activity, submitData);
    }

    public void logout(Activity activity, WXLogoutListener logoutListener) {
        WXControlCenter.getInstance().logout(activity, logoutListener);
    }

    public void exit(Activity activity, WXExitListener exitListener) {
        WXControlCenter.getInstance().exit(activity, exitListener);
    }

    public void share(Activity context, String title, String text, String url, String imagePath, String imageUrl, final WXShareListener listener) {
        WXControlCenter.getInstance().share(context, title, text, url, imagePath, imageUrl, listener);
    }

    public void addAccountListener(WXAccountListener accountListener) {
        WXControlCenter.getInstance().addAccountListener(accountListener);
    }

    public void bind(WXBindCallListener wxBindCallListener) {
        WXControlCenter.getInstance().bind(wxBindCallListener);
    }

    public void authenticate(WXAuthenticateCallListener authenticateCallListener) {
        WXControlCenter.getInstance().authenticate(authenticateCallListener);
    }

    /**
     * 启动Activity时调用
     * 请在启动游戏Activity的onStart下调用
     */
    public void onStart(Activity activity) {
        WXControlCenter.getInstance().onStart(activity);
    }

    /**
     * Activity重启时调用
     * 请在启动游戏Activity的onRestart下调用
     */
    public void onRestart(Activity activity) {
        WXControlCenter.getInstance().onRestart(activity);
    }

    /**
     * Activity获得焦点时调用
     * 请在启动游戏Activity的onResume下调用
     */
    public void onResume(Activity activity) {
        WXControlCenter.getInstance().onResume(activity);
    }

    /**
     * Activity失去焦点时调用
     * 请在启动游戏Activity的onPause下调用
     */
    public void onPause(Activity activity) {
        WXControlCenter.getInstance().onPause(activity);
    }

    /**
     * Activity停止时调用
     * 请在启动游戏Activity的onStop下调用
     */
    public void onStop(Activity activity) {
        WXControlCenter.getInstance().onStop(activity);
    }

    /**
     * Activity销毁时调用
     * 请在启动游戏Activity的onDestroy下调用
     */
    public void onDestroy(Activity activity) {
        WXControlCenter.getInstance().onDestroy(activity);
    }

    /**
     * 设置Intent时调用
     * 请在启动游戏Activity的onNewIntent下调用
     */
    public void onNewIntent(Activity activity, Intent intent) {
        WXControlCenter.getInstance().onNewIntent(activity, intent);
    }

    /**
     * 从新的Activity获取数据时调用
     * 请在启动游戏Activity的onActivityResult下调用
     */
    public void onActivityResult(Activity activity, final int requestCode, final int resultCode, final Intent data) {
        // The control center gets the result before WXPermission does.
        WXControlCenter.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        WXPermission.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }


    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        WXControlCenter.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        WXControlCenter.getInstance().onSaveInstanceState(activity, outState);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        WXControlCenter.getInstance().onRestoreInstanceState(activity, savedInstanceState);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Opposite order to onActivityResult: WXPermission gets the result first, then the control
        // center.
        WXPermission.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        WXControlCenter.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Shows a dialog with only an OK button; tapping it reruns onCreate when both stored values
     * are set. The listener has already had onInitFailure by then, so a later init result can
     * follow a reported failure.
     */
    private void showTip(Activity context) {
        PAlertManager.showMessageOK(context, "网络连接失败,请检查网络!", new PAlertManager.onClickListener() {

            @Override
            public void onClick() {
                if (listener != null && activity != null)
                    onCreate(activity, listener);
            }
        });
    }

    private void requestURL(final Activity context, final WXInitListener listener) {
        // The address comes from the control center's "address" setting first, and otherwise from
        // the "PUBLIC" entry of the "wxinfo" assets config passed through Md5Tools.decrypt. A null
        // wxSetting just skips the first source.
        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
        String address = "";
        if (wxSetting != null)
            address = wxSetting.getString("address");
        if (TextUtils.isEmpty(address))
            address = Md5Tools.decrypt(WXProperties.getInstance().getAssetsProConfig(context, "wxinfo").get("PUBLIC"));
        // With no address from either source no request is sent, and the listener gets a config
        // error at once.
        if (!TextUtils.isEmpty(address)) {
            WXRequest.onRequestUrl(context, address, new WXHttpListener() {
                @Override
                public void onResponseSucceed(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // getJSONObject and getString throw JSONException on a missing key, so all
                        // five URLs must be present or the catch below reports it as a network
                        // failure.
                        JSONObject url_address = object.getJSONObject("url_address");
                        String general_url = url_address.getString("general_url");
                        String pay_url = url_address.getString("pay_url");
                        String data_url = url_address.getString("data_url");
                        String platform_url = url_address.getString("platform_url");
                        String fcm_url = url_address.getString("fcm_url");
                        // Four of the URLs go into the static WXConfig fields; fcm_url is only
                        // saved to SpTools below.
                        WXConfig.HOST = general_url;
                        WXConfig.CENTER = platform_url;
                        WXConfig.DATA = data_url;
                        WXConfig.PAY = pay_url;
                        final Map<String, String> map = new HashMap<>();
                        map.put("platform_url", platform_url);
                        map.put("general_url", general_url);
                        map.put("pay_url", pay_url);
                        map.put("data_url", data_url);
                        map.put("fcm_url", fcm_url);
                        // All five are persisted under their JSON key names.
                        SpTools.getInstance().putAll(map);
                        // Initialisation continues only after READ_PHONE_STATE is granted; a
                        // refusal ends it with onInitFailure and shows no retry dialog.
                        WXPermission.getInstance().requestPermission(context, new WXPermission.PermissionGrant() {
                            @Override
                            public void onPermissionRefuse() {
                                if (listener != null)
                                    listener.onInitFailure("权限授权失败");
                            }

                            @Override
                            public void onPermissionGranted() {
                                // Hands over with the same Activity and listener that were given
                                // to requestURL.
                                WXControlCenter.getInstance().init(context, listener);
                            }
                        }, "android.permission.READ_PHONE_STATE");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed response is handled like a network failure, with both the
                        // retry dialog and onInitFailure.
                        showTip(context);
                        if (listener != null)
                            listener.onInitFailure("当前网络连接失败");
                    }
                }

                @Override
                public void onResponseFailure() {
                    showTip(context);
                    if (listener != null)
                        listener.onInitFailure("当前网络连接失败");
                }
            });
        } else {
            if (listener != null)
                listener.onInitFailure("WXApplication config error");
        }
    }
}
