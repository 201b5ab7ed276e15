/*
 * Keeps process-wide state in static fields: the host activity, the init parameters, the listeners
 * and the logged-in user. Account flows run through that state. initSDK must come first, because
 * getUrl, loadUrl and the buoy methods read the activity it stores; it then chains the
 * guest-switch request into the version check, which reports through the init listener. Every
 * screen is shown through open, which remembers it for exit. Requests use one of two inner
 * callback bases: QuietCallBack only logs problems, while AnswerCallBack turns a refusal, an error
 * or a completion with no result into fail so the caller hears back.
 */
package com.jalralio.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalralio.sdk.activity.WebViewActivity;
import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.callback.FloastCallBack;
import com.jalralio.sdk.callback.PAuthenticationCallListener;
import com.jalralio.sdk.callback.PBindCallListener;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.callback.PCreateUserListener;
import com.jalralio.sdk.callback.PInitListener;
import com.jalralio.sdk.callback.PLoginListener;
import com.jalralio.sdk.callback.PLogoutListener;
import com.jalralio.sdk.callback.PPayListener;
import com.jalralio.sdk.custom.Buoy;
import com.jalralio.sdk.custom.Notice;
import com.jalralio.sdk.model.DialogNoticeData;
import com.jalralio.sdk.model.Infant;
import com.jalralio.sdk.model.InitInfo;
import com.jalralio.sdk.model.PayInfo;
import com.jalralio.sdk.model.PayTypeModel;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.model.UserEntity;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.ui.AccountRegisterUI;
import com.jalralio.sdk.ui.BindingMobileUI;
import com.jalralio.sdk.ui.BindingRebateUI;
import com.jalralio.sdk.ui.BuoyCenterUI;
import com.jalralio.sdk.ui.CertificationUI;
import com.jalralio.sdk.ui.LoginUI;
import com.jalralio.sdk.ui.MobileRegisterUI;
import com.jalralio.sdk.ui.PayUI;
import com.jalralio.sdk.ui.ResetPassWordCheckUI;
import com.jalralio.sdk.ui.ResetPassWordUI;
import com.jalralio.sdk.ui.ScreenShotUI;
import com.jalralio.sdk.ui.SwitchAccountUI;
import com.jalralio.sdk.ui.TouristTipUI;
import com.jalralio.sdk.ui.UpdateUI;
import com.jalralio.sdk.ui.WelcomeUI;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.utils.PPermission;
import com.jalralio.thirdsdk.okhttp3.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 账号SDK核心: 保存 activity、初始化参数、各监听与当前登录用户，打开各个界面。
 */
public class PSDKHelper {

    private static final String TAG = PConstant.TAG;
    /**
     * Given to the caller on every onError, whatever the exception was.
     */
    private static final String NET_ERROR = "当前网络异常,请检查网络设置";
    /**
     * Used when pay or binding runs with nobody logged in, and when createUser gets back no uid.
     */
    private static final String NOT_LOGIN = "登录失败,请重新登录";

    private static PSDKHelper instance = null;

    /**
     * Null until initSDK; getUrl, loadUrl and the buoy methods return early or skip their work
     * while it is null.
     */
    private static Activity mActivity;
    private static InitInfo mInitInfo;
    private static PInitListener initListener;
    private static PLoginListener loginListener;
    private static PLogoutListener logoutListener;
    private static PPayListener payListener;
    private static PCreateUserListener createUserListener;
    /**
     * Set by createUser or setNowLoginUser and cleared by logout; pay, bindingMobile and getInfant
     * do not proceed while it is null.
     */
    private static UserInfo nowLoginUser;

    /**
     * Starts true, so guest login stays allowed when the loginSwitch request fails or returns no
     * status.
     */
    private boolean guestSwitch = true;
    /** 本次运行中是否注销过: 注销后再登录先让玩家选择账号 */
    private boolean isLogout = false;

    /** 浮标中心的图标，来自 /api/noticeAndDialog */
    private List<DialogNoticeData.DialogData.Iconinfo> icons = new ArrayList<>();
    /** 最近一次打开的界面，exit 时关闭 */
    private PBase<?, ?> currentUI;

    private PSDKHelper() {
    }

    public static PSDKHelper getInstance() {
        // Creates the instance on first use; the second check inside the lock stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (PSDKHelper.class) {
                if (instance == null) {
                    instance = new PSDKHelper();
                }
            }
        }
        return instance;
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static InitInfo getInitInfo() {
        return mInitInfo;
    }

    public static String getLOGINUrl() {
        return getUrl("platform_url");
    }

    public static String getPAYUrl() {
        return getUrl("pay_url");
    }

    public static String getFCMURLUrl() {
        return getUrl("fcm_url");
    }

    /** 初始化时 com.wx.common.tools.SpTools 写入 "wxsdk" 的服务器地址 */
    private static String getUrl(String key) {
        // Without an activity there are no preferences to read, so an empty address is returned
        // instead of throwing.
        if (mActivity == null) {
            return "";
        }
        // A key that was never written also yields an empty string.
        return mActivity.getSharedPreferences("wxsdk", Context.MODE_PRIVATE).getString(key, "");
    }

    public static UserInfo getNowLoginUser() {
        return nowLoginUser;
    }

    public static void setNowLoginUser(UserInfo user) {
        nowLoginUser = user;
    }

    public static PInitListener getInitListener() {
        return initListener;
    }

    public static PLoginListener getLoginListener() {
        return loginListener;
    }

    public static PLogoutListener getLogoutListener() {
        return logoutListener;
    }

    public static PPayListener getPayListener() {
        return payListener;
    }

    public static boolean getGuestSwitch() {
        // Static shortcut to an instance field, so callers need no reference to the helper.
        return getInstance().guestSwitch;
    }

    public void setInitListener(PInitListener listener) {
        initListener = listener;
    }

    public void setLoginListener(PLoginListener listener) {
        loginListener = listener;
    }

    public void setLogoutListener(PLogoutListener listener) {
        logoutListener = listener;
    }

    public void setPayListener(PPayListener listener) {
        payListener = listener;
    }

    public void setCreateUserListener(PCreateUserListener listener) {
        createUserListener = listener;
    }

    /**
     * 初始化: 游客登录开关 -> 版本检查，依次请求。
     */
    public void initSDK(Activity activity, InitInfo initInfo) {
        // Stored before the requests start, because checkVersion and getUrl read these statics.
        mActivity = activity;
        mInitInfo = initInfo;
        // Prepared before any login, since officialLogin reads saved accounts through selectAll.
        PDBHelper.getInstance().init();
        // 游客登录权限（/api/loginSwitch）决定手机登录界面是否隐藏游客登录，之后检查版本
        PRequest.loginSwitch(new QuietCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                // A missing map or status keeps the default. Only the string "1" enables guest
                // login; "0" or any other value disables it.
                if (result != null && result.get("status") != null) {
                    guestSwitch = "1".equals(result.get("status"));
                }
            }

            @Override
            public void onComplete() {
                // onComplete runs on success and failure alike, so the version check still happens
                // when loginSwitch fails.
                checkVersion();
            }
        });
    }

    private void checkVersion() {
        // Stays "0" if the package lookup throws, so the check is still sent.
        String versionCode = "0";
        try {
            versionCode = String.valueOf(mActivity.getPackageManager()
                    .getPackageInfo(mActivity.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A refusal with no message, or a completion with no answer, falls back to
        // PConstant.INITFAILURE and reaches onInitFailure.
        PRequest.checkVersionCode(versionCode, new AnswerCallBack<Map<String, String>>(PConstant.INITFAILURE) {
            @Override
            public void onRequestBefore() {
            }

            @Override
            void answer(Map<String, String> result) {
                // A non-empty url means an update exists. UpdateUI opens and onInitSuccess is not
                // called here. force is true only for "1": {url set, force "0"} gives an optional
                // update.
                String url = result == null ? null : result.get("url");
                if (!TextUtils.isEmpty(url)) {
                    open(new UpdateUI(url, "1".equals(result.get("force"))));
                } else if (initListener != null) {
                    initListener.onInitSuccess(PConstant.INITSUCCESS);
                }
            }

            @Override
            void fail(String msg) {
                if (initListener != null) {
                    initListener.onInitFailure(msg);
                }
            }
        });
    }

    /**
     * 登录交给渠道，渠道再调 P8SDK.autoLogin -> officialLogin。
     */
    public void login() {
        // Does nothing when no login listener has been set.
        if (loginListener != null) {
            loginListener.onChannelLogin();
        }
    }

    public void officialLogin() {
        List<UserInfo> users = PDBHelper.getInstance().selectAll();
        // With no saved accounts, login starts at phone registration.
        if (users == null || users.isEmpty()) {
            mobileRegisterUI();
        } else if (isLogout) {
            switchAccountUI();
        } else {
            // selectAll 按最后登录时间倒序
            welcomeUI(users.get(0).getUserEntity(), true);
        }
    }

    /**
     * Only the newest screen is remembered; opening another one replaces the reference without
     * dismissing the previous screen.
     */
    private void open(PBase<?, ?> ui) {
        currentUI = ui;
        ui.show();
    }

    public void loginUI() {
        open(new LoginUI());
    }

    public void mobileRegisterUI() {
        open(new MobileRegisterUI());
    }

    public void switchAccountUI() {
        open(new SwitchAccountUI());
    }

    public void welcomeUI(UserEntity user, boolean isAuto) {
        open(new WelcomeUI(user, isAuto));
    }

    public void touristTipUI(ServerData user, String backView) {
        open(new TouristTipUI(user, backView));
    }

    public void bindingMobileUI(ServerData user, String backView) {
        open(new BindingMobileUI(user, backView));
    }

    public void resetPassWordUI() {
        open(new ResetPassWordUI());
    }

    public void resetPassWordCheckUI(String mobile, String account) {
        open(new ResetPassWordCheckUI(mobile, account));
    }

    public void accountRegisterUI() {
        open(new AccountRegisterUI());
    }

    public void screenShotUI(String account, String password, boolean isForce) {
        open(new ScreenShotUI(account, password, isForce));
    }

    /**
     * 实名认证，uid 为空时取当前登录用户。
     */
    public void certification(String uid, String idcard, PAuthenticationCallListener listener) {
        // An explicit uid takes priority. An empty one with nobody logged in is passed to
        // CertificationUI unchanged.
        if (TextUtils.isEmpty(uid) && nowLoginUser != null) {
            uid = nowLoginUser.getUid();
        }
        CertificationUI ui = new CertificationUI(uid, idcard);
        ui.setCallBack(listener);
        open(ui);
    }

    public void bindingMobile(PBindCallListener listener) {
        // Fails at once with NOT_LOGIN instead of opening the binding screen; a null listener
        // hears nothing.
        if (nowLoginUser == null) {
            if (listener != null) {
                listener.onBindFailure(NOT_LOGIN);
            }
            return;
        }
        BindingRebateUI ui = new BindingRebateUI(nowLoginUser);
        ui.setBindCallListener(listener);
        open(ui);
    }

    public void webViewUI(String url) {
        loadUrl(url);
    }

    public void loadUrl(String url) {
        // Without an activity there is nothing to start WebViewActivity from, so the call is
        // ignored.
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }

    public void pay(final PayInfo payInfo) {
        // Nobody logged in means no order is created, and the pay listener gets NOT_LOGIN.
        if (nowLoginUser == null) {
            payFailure(NOT_LOGIN, payInfo);
            return;
        }
        // The order is created first, and PayUI opens only with the pay types the server returns.
        PRequest.createOrder(payInfo, new AnswerCallBack<PayTypeModel>(PConstant.PAYFAILURE) {
            @Override
            void answer(PayTypeModel result) {
                // Empty data is handled like a refusal, so the pay listener still gets a failure.
                if (result == null) {
                    fail(PConstant.PAYFAILURE);
                } else {
                    open(new PayUI(payInfo, result));
                }
            }

            @Override
            void fail(String msg) {
                payFailure(msg, payInfo);
            }
        });
    }

    private void payFailure(String msg, PayInfo payInfo) {
        if (payListener != null) {
            // The message is passed as the status argument; the order id comes from the caller's
            // PayInfo, or is empty when that is null.
            payListener.onPayFailure(msg, payInfo == null ? "" : payInfo.getOrder());
        }
    }

    public void logout() {
        // Clearing the user makes pay and binding refuse afterwards, and isLogout sends the next
        // officialLogin to the account switcher.
        nowLoginUser = null;
        isLogout = true;
        removeFloat();
        TimerHelper.getInstance().cancel();
    }

    public void exit() {
        // Only the last opened screen is dismissed; the logged-in user is left in place.
        if (currentUI != null) {
            currentUI.dismiss();
            currentUI = null;
        }
        removeFloat();
    }

    private void removeFloat() {
        // The buoy lookup needs the activity, so it is skipped without one; the notice is removed
        // either way.
        if (mActivity != null) {
            Buoy.getInstance(mActivity).removeBuoy();
        }
        Notice.getInstance().removeNotice();
    }

    /**
     * 浮标: 点击打开浮标中心；同时拉取中心图标与公告。
     */
    public void showFloatTool() {
        if (mActivity == null) {
            return;
        }
        Buoy buoy = Buoy.getInstance(mActivity);
        // icons is read at click time, so icons fetched later by getDialogAndNotice appear in the
        // centre.
        buoy.init(new FloastCallBack() {
            @Override
            public void onClick() {
                open(new BuoyCenterUI(icons));
            }
        });
        buoy.addBuoy();
        PRequest.getDialogAndNotice(new QuietCallBack<DialogNoticeData>() {
            @Override
            public void onSuccess(DialogNoticeData result) {
                // A result without dialog data changes nothing.
                if (result == null || result.dialog == null) {
                    return;
                }
                DialogNoticeData.DialogData data = result.dialog;
                // A null list keeps the icons from an earlier fetch.
                if (data.icons != null) {
                    icons = data.icons;
                }
                if (!TextUtils.isEmpty(data.text) && mActivity != null) {
                    Notice notice = Notice.getInstance();
                    // The current notice is taken down before the new text and url are applied, so
                    // a repeat call replaces it.
                    notice.removeNotice();
                    notice.init(mActivity, data.text, data.url, data.minutes);
                    notice.addNotice();
                }
            }
        });
    }

    public void closeFloatTool() {
        // Unlike removeFloat, this leaves the notice showing.
        if (mActivity != null) {
            Buoy.getInstance(mActivity).removeBuoy();
        }
    }

    public void startTimer(Infant infant) {
        // Values are seconds, as Infant defines them; a null result starts no timer.
        if (infant != null) {
            TimerHelper.getInstance().create(infant.total_time, infant.tip_time, infant.tip_msg, infant.total_msg);
        }
    }

    public void getInfant(String age, String adult) {
        // Without a logged-in user there is no uid to send, so the call only logs.
        if (nowLoginUser == null) {
            LogUtils.e(TAG, "getInfant: no logged-in user");
            return;
        }
        // On success the returned limits start the timer; failures are only logged.
        PRequest.getInfant(nowLoginUser.getUid(), age, adult, new QuietCallBack<Infant>() {
            @Override
            public void onSuccess(Infant result) {
                startTimer(result);
            }
        });
    }

    /**
     * 渠道用户创建官方账号。
     */
    public void createUser(String channelUid, String channelUserName) {
        // A refusal without a message falls back to PConstant.LOGGINFAILURE.
        PRequest.createUser(channelUid, channelUserName, new AnswerCallBack<Map<String, String>>(PConstant.LOGGINFAILURE) {
            @Override
            void answer(Map<String, String> result) {
                // A missing uid counts as a failed login even though the request itself succeeded.
                if (result == null || TextUtils.isEmpty(result.get("uid"))) {
                    fail(NOT_LOGIN);
                    return;
                }
                // The new account becomes the current user, so pay and binding work afterwards.
                // Its fields come from the response keys uid, username, sessionid and idcard.
                UserInfo user = new UserInfo();
                user.setUid(result.get("uid"));
                user.setAccount(result.get("username"));
                user.setSessionid(result.get("sessionid"));
                user.setIdcard(result.get("idcard"));
                nowLoginUser = user;
                if (createUserListener != null) {
                    createUserListener.onCreateSuccess(result.get("uid"), result.get("username"),
                            result.get("sessionid"), result.get("channelid"), result.get("channelname"),
                            result.get("idcard"));
                }
            }

            @Override
            void fail(String msg) {
                if (createUserListener != null) {
                    createUserListener.onCreateFailure(msg);
                }
            }
        });
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so PPermission can finish permission requests it started on this activity.
        PPermission.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        PPermission.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
    }

    public void onResume() {
        // Resumes and pauses the anti-addiction countdown together with the host activity.
        TimerHelper.getInstance().resume();
    }

    public void onPause() {
        TimerHelper.getInstance().pause();
    }

    public void onDestroy() {
        // Buoy cleanup needs the activity; the notice and the database helper are released
        // regardless.
        if (mActivity != null) {
            Buoy.getInstance(mActivity).onDestroy();
        }
        Notice.getInstance().onDestroy();
        PDBHelper.getInstance().onDestroy();
    }

    /**
     * 后台请求: 不显示加载框，失败只记日志。
     */
    private abstract static class QuietCallBack<T> extends PCallBack<T> {
        @Override
        public void onRequestBefore() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onFailure(HttpStatus status) {
            // Logs the server's msg, or an empty string when the status or its data is missing.
            LogUtils.e(TAG, "request refused: " + (status == null || status.getData() == null ? "" : status.getData().getMsg()));
        }

        @Override
        public void onError(Request request, Exception e) {
            LogUtils.e(TAG, "request error: " + e);
        }
    }

    /**
     * 必须答复调用方的请求: 拒绝、网络异常（含 PHttpHelper.post 内部出错）都交给 fail(msg)；
     * 只回调 onComplete 时也按失败答复。
     */
    private abstract static class AnswerCallBack<T> extends PCallBack<T> {
        /**
         * Sent to fail when the server refuses without a message, or when the request completes
         * without any other callback.
         */
        private final String defaultMsg;
        /**
         * Set by each of the other outcomes, so onComplete can tell when a request ended without
         * one.
         */
        private boolean answered = false;

        AnswerCallBack(String defaultMsg) {
            this.defaultMsg = defaultMsg;
        }

        abstract void answer(T result);

        abstract void fail(String msg);

        @Override
        public final void onSuccess(T result) {
            // Marked before answer runs, so the later onComplete does not add a fail of its own.
            answered = true;
            answer(result);
        }

        @Override
        public void onFailure(HttpStatus status) {
            answered = true;
            super.onFailure(status);
            // Example: a refusal whose data.msg is null or empty sends defaultMsg, such as
            // PConstant.PAYFAILURE for pay; a non-empty msg is passed through as is.
            String msg = status == null || status.getData() == null ? null : status.getData().getMsg();
            fail(TextUtils.isEmpty(msg) ? defaultMsg : msg);
        }

        @Override
        public void onError(Request request, Exception e) {
            answered = true;
            super.onError(request, e);
            // The exception detail is only logged; the caller always sees NET_ERROR.
            fail(NET_ERROR);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // This relies on onComplete coming last. If nothing else ran, the caller still gets
            // defaultMsg.
            if (!answered) {
                answered = true;
                fail(defaultMsg);
            }
        }
    }
}
