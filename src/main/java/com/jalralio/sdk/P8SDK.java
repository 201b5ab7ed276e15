/*
 * Exposes the SDK's public API as a lazily created singleton, and every method forwards to the
 * PSDKHelper singleton, which holds the listeners and the rest of the state. Listeners are
 * registered through the setters, and the host Activity's lifecycle, permission and result
 * callbacks are passed on through the matching methods. Two methods do more than forward: logout
 * reports success to the logout listener itself, and onDestroy clears the cached instance.
 */
package com.jalralio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jalralio.sdk.callback.PAuthenticationCallListener;
import com.jalralio.sdk.callback.PBindCallListener;
import com.jalralio.sdk.callback.PCreateUserListener;
import com.jalralio.sdk.callback.PInitListener;
import com.jalralio.sdk.callback.PLoginListener;
import com.jalralio.sdk.callback.PLogoutListener;
import com.jalralio.sdk.callback.PPayListener;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.InitInfo;
import com.jalralio.sdk.model.PayInfo;

/**
 * SDK 对外入口，所有调用转交给 PSDKHelper。
 */
public class P8SDK {

    /**
     * Cached wrapper, cleared by onDestroy, so the next getInstance call builds a new one.
     */
    private static P8SDK instance = null;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private P8SDK() {

    }

    /**
     * Checks for null outside the class lock and again inside it, so a thread that waited on the
     * lock reuses the object built by the thread ahead of it instead of making a second one.
     */
    public static P8SDK getInstance() {
        if (instance == null) {
            synchronized (P8SDK.class) {
                if (instance == null) {
                    instance = new P8SDK();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化监听，初始化回调结果写这里面
     */
    public void setInitListener(PInitListener initListener) {
        PSDKHelper.getInstance().setInitListener(initListener);
    }

    /**
     * 用户登录结果的回调，通过接口回调接口。
     */
    public void setLoginListener(PLoginListener loginListener) {
        PSDKHelper.getInstance().setLoginListener(loginListener);
    }
    /**
     * 注销结果的回调
     */
    public void setLogoutListener(PLogoutListener logoutListener) {
        PSDKHelper.getInstance().setLogoutListener(logoutListener);
    }

    /**
     * 用户支付结果的回调，通过接口回调接口。
     */
    public void setPayListener(PPayListener payListener) {
        PSDKHelper.getInstance().setPayListener(payListener);
    }

    /**
     * 创建角色回调接口
     */
    public void setCreateUserListener(PCreateUserListener createUserListener) {
        PSDKHelper.getInstance().setCreateUserListener(createUserListener);
    }

    /**
     * 初始化
     */
    public void initSDK(Activity activity, InitInfo initInfo) {
        PSDKHelper.getInstance().initSDK(activity, initInfo);
    }

    /**
     * 登录
     */
    public void login() {
        PSDKHelper.getInstance().login();
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // Auto-login goes through the helper's officialLogin, not through login.
        PSDKHelper.getInstance().officialLogin();
    }

    /**
     * 充值
     */
    public void pay(final PayInfo payInfo) {
        PSDKHelper.getInstance().pay(payInfo);
    }

    /**
     * 退出
     */
    public void exit() {
        PSDKHelper.getInstance().exit();
    }

    /**
     * 注销
     */
    public void logout() {
        // The helper runs first, and success is then reported here to whatever logout listener the
        // helper holds, without checking any result; nothing is reported when no listener was set.
        PSDKHelper.getInstance().logout();
        PLogoutListener logoutListener = PSDKHelper.getLogoutListener();

        if (logoutListener != null) {
            logoutListener.onLogoutSuccess("注销成功");
        }
    }

    /**
     * 显示浮标
     */
    public void showFloatTool() {
        PSDKHelper.getInstance().showFloatTool();
    }

    /**
     * 隐藏浮标
     */
    public void closeFloatTool() {
        PSDKHelper.getInstance().closeFloatTool();
    }

    /**
     * 一键绑定手机
     */
    public void bindingMobile(PBindCallListener callListener) {
        PSDKHelper.getInstance().bindingMobile(callListener);
    }

    /**
     * 实名认证
     */
    public void authenticate(PAuthenticationCallListener authenticationCallListener) {
        // Real-name authentication goes to the helper's certification, with fixed empty-string
        // arguments ahead of the listener.
        PSDKHelper.getInstance().certification("", "",authenticationCallListener);
    }

    /**
     * 活动页面
     */
    public void loadUrl(String url) {
        PSDKHelper.getInstance().loadUrl(url);
    }

    /**
     * 权限回调
     *
     * @param requestCode  请求码 ///需要跟调用程序的一样
     * @param permissions  请求的权限
     * @param grantResults 权限的结果
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PSDKHelper.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * onActivityResult
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        PSDKHelper.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
    }

    /**
     * onResume
     */
    public void onResume() {
        PSDKHelper.getInstance().onResume();
    }

    /**
     * onPause
     */
    public void onPause() {
        PSDKHelper.getInstance().onPause();
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        // The helper is torn down first, and clearing instance afterwards means a later
        // getInstance returns a new wrapper rather than this one.
        PSDKHelper.getInstance().onDestroy();
        instance = null;
    }

    /**
     * 创建角色
     *
     * @param channelUid      渠道UID
     * @param channelUserName 渠道昵称
     */
    public void createUser(String channelUid, String channelUserName) {
        PSDKHelper.getInstance().createUser(channelUid, channelUserName);
    }

    /**
     * 年龄与成年信息
     * @param age 年龄
     * @param adult 成年标记
     */
    public void getInfant(String age,String adult) {
        // Age and the adult flag are passed on unchanged as strings.
        PSDKHelper.getInstance().getInfant(age,adult);
    }
}
