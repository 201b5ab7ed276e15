/*
 * Static entry points for each server API. Each one builds a fresh HashMap of endpoint fields and
 * hands it to PHttpHelper.post, with a path appended to the login, pay or FCMURL base from
 * PSDKHelper. post then adds the common fields to that same map, so createOrder's aid is
 * overwritten with the same InitInfo value. Results reach the given PCallBack on the main thread.
 * getSign and getBuoySign send nothing: they add signing fields to a Bundle, and splice joins
 * those fields into a query string.
 */
package com.jalralio.sdk.net;

import android.os.Bundle;

import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PConstant;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.InitInfo;
import com.jalralio.sdk.model.PayInfo;
import com.jalralio.sdk.utils.WXMD5Utils;
import com.jalralio.sign.Play800Sign;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PRequest {
    /**
     * 登录接口
     * @param account
     * @param password
     * @param uid
     * @param session
     * @param callBack
     * @param <T>
     */
    public static <T> void login(String account, String password, String uid, String session, PCallBack<T> callBack) {
        // Each URL ends in ?, which leaves an empty query, because the fields travel in the form
        // body. login sends the session under the key sessionid.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("sessionid", session);
        params.put("uid", uid);
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/login?", params, callBack);
    }

    /**
     * 默认登录
     * @param callBack
     * @param <T>
     */
    public static <T> void defaultLogin(PCallBack<T> callBack) {
        // An empty map is still passed because post writes the common fields into it; a null map
        // would end in onError.
        Map<String, String> params = new HashMap<>();
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/defaultaccount?", params, callBack);
    }

    /**
     * 注册
     * @param account
     * @param password
     * @param callBack
     * @param <T>
     */
    public static <T> void registByAccount(String account, String password, PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        // Only account and password are sent; the common fields are added by post.
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/regist?", params, callBack);
    }

    /**
     * 绑定
     * @param account
     * @param password
     * @param uid
     * @param session
     * @param mobile
     * @param code
     * @param callBack
     * @param <T>
     */
    public static <T> void binding(String account, String password, String uid, String session, String mobile, String code, PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("uid", uid);
        params.put("session", session);
        params.put("mobile", mobile);
        params.put("code", code);
        // fbind is always sent as "1" by this call.
        params.put("fbind", "1");
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/newbindmobile?", params, callBack);
    }

    /**
     * 修改密码
     * @param account
     * @param password
     * @param mobile
     * @param code
     * @param callBack
     * @param <T>
     */
    public static <T> void resetPassword(String account, String password, String mobile, String code, PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("mobile", mobile);
        params.put("code", code);
        // Sends the new password together with the mobile number and the code for that number.
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/newresetpasswd?", params, callBack);
    }

    /**
     * 创建订单
     * @param payInfo
     * @param callBack
     * @param <T>
     */
    public static <T> void createOrder(PayInfo payInfo, PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        // The uid comes from PSDKHelper.getNowLoginUser(). If no user is logged in, that call
        // returns null and the NullPointerException is thrown here to the caller, outside post's
        // catch, so no callback runs.
        params.put("uid", PSDKHelper.getNowLoginUser().getUid());
        params.put("cp_order_id", payInfo.getOrder());
        params.put("aid", PSDKHelper.getInitInfo().getAid());
        params.put("roleid", payInfo.getRoleid());
        params.put("rolename", payInfo.getRolename());
        params.put("serverid", payInfo.getServerid());
        params.put("money", payInfo.getMoney());
        // The pay info's waresid is sent under the key productid.
        params.put("productid", payInfo.getWaresid());
        PHttpHelper.getInstance().post(PSDKHelper.getPAYUrl() + "/api/getPayOrder?", params, callBack);
    }

    public static <T> void createPayUrl(String order_id, String pay_type, PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("pay_type", pay_type);
        // Takes the order_id and pay_type as given and sends them to the pay base URL.
        PHttpHelper.getInstance().post(PSDKHelper.getPAYUrl() + "/api/getPayUrl?", params, callBack);
    }

    public static <T> void checkOrderResult(String uid,String order_id, PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("uid", uid);
        // json is always sent as "1".
        params.put("json", "1");
        PHttpHelper.getInstance().post(PSDKHelper.getPAYUrl() + "/api/queryPayResult?", params, callBack);
    }

    public static <T> void getAllUser(String type, PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        // The type argument is sent under the key is_mobile.
        params.put("is_mobile", type);
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/getAllUser?", params, callBack);
    }

    public static <T> void sendCode(String mobile, String sendType, PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("sendtype", sendType);
        // sendType goes out as sendtype next to the mobile number.
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/sendmobilecode?", params, callBack);
    }

    public static <T> void mobileLogin(String account, String code, PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("code", code);
        // The account and code go to the phoneLogin path.
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/phoneLogin?", params, callBack);
    }

    public static <T> void getDialogAndNotice(PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        // Like the other calls without arguments, this sends only the common fields that post
        // adds.
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/noticeAndDialog?", params, callBack);
    }

    public static <T> void getMobileNumber(String account, PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/getMobilePhone?", params, callBack);
    }

    public static <T> void checkVersionCode(String versionCode, PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("version_code", versionCode);
        // The version string is sent as version_code.
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/getCpaDown?", params, callBack);
    }

    public static <T> void checkGuestSwitch(PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/getGuestStatus?", params, callBack);
    }

    public static <T> void getGuestInfo(PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/getGuestAccount?", params, callBack);
    }

    public static <T> void loginSwitch(PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/loginSwitch?", params, callBack);
    }

    public static <T> void createUser(String channelUid, String channelUserName, PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("channelUid", channelUid);
        params.put("channelUserName", channelUserName);
        // Both channel values are sent under the same camel-case keys.
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/createChannelUser?", params, callBack);
    }

    public static <T> void certification(String uid, String name, String code, PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("realname", name);
        // The name goes out as realname and the code as idcard.
        params.put("idcard", code);
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/verifyIdcard?", params, callBack);
    }

    public static <T> void infant(String uid, String ltime, PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("ltime", ltime);
        // Uses the FCMURL base, with a path that has no /api prefix, unlike the login and pay
        // calls.
        PHttpHelper.getInstance().post(PSDKHelper.getFCMURLUrl() + "/infant?", params, callBack);
    }

    public static <T> void getInfant(String uid, String age, String audlt, PCallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("age", age);
        // The key audlt is sent exactly as spelled here.
        params.put("audlt", audlt);
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + "/api/getInfantInfo?", params, callBack);
    }

    public static String getSign(Bundle params) {
        InitInfo mInitManger = PSDKHelper.getInitInfo();
        if (null != mInitManger) {
            // The passed Bundle is changed in place. When InitInfo is null, no fields are added
            // and the Bundle is spliced as it came in. The time is whole Unix seconds.
            String time = System.currentTimeMillis()/1000 + "";
            params.putString("site", mInitManger.getSite());
            // Every "A" in the aid is removed, for example "A123" becomes "123".
            params.putString("aid", mInitManger.getAid().replace("A", ""));
            params.putString("sign", Play800Sign.getSign(mInitManger.getSite(), mInitManger.getKey(), time));
            params.putString("time", time);
            params.putString("version", PConstant.VERSION);
        }
        return splice(params);
    }

    public static String getBuoySign(Bundle params) {
        InitInfo mInitManger = PSDKHelper.getInitInfo();
        if (null != mInitManger) {
            String time = System.currentTimeMillis()/1000 + "";
            params.putString("site", mInitManger.getSite());
            // The sign here is WXMD5Utils.MD5 of site, time and key joined in that order, for
            // example site "s1", time "100" and key "k" give MD5("s1100k"); no aid is added.
            params.putString("sign", WXMD5Utils.MD5(mInitManger.getSite() + time + mInitManger.getKey()));
            params.putString("time", time);
            params.putString("version", PConstant.VERSION);
        }
        return splice(params);
    }

    public static String splice(Bundle params) {
        String str="";
        if(params!=null){
            // Key order is whatever the Bundle's keySet yields, not necessarily insertion order.
            Set<String> keySet=params.keySet();
            for (String key : keySet) {
                Object object=params.get(key);
                if (object!=null) {
                    // Each non-null value becomes &key=encoded text, so the result starts with &
                    // and is empty for a null or empty Bundle. The one-argument URLEncoder.encode
                    // uses the platform default charset, so "a b" becomes "a+b".
                    str=str+"&"+ key + "=" + URLEncoder.encode(object + "");
                }
            }
        }
        return str;
    }

}
