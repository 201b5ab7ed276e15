/*
 * Sends the SDK's server requests as form POSTs through HttpTools and turns each reply into calls
 * on a caller's listener. Most calls start from getPublicParameters, which builds an MD5 sign from
 * site, time and key for the HOST endpoints. The activation and login reports start from
 * getDataParameters, whose sorted map getSign then signs for the DATA endpoints. Both builders
 * read the shared WXControlCenter settings and current activity, and return an empty map until
 * both are ready. Some replies are decoded by WXHttpCallBack; other methods parse the body
 * themselves and differ in which failures reach the listener.
 */
package com.wx.platform.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.jalralio.sign.Play800Sign;
import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;
import com.wx.common.tools.DeviceTools;
import com.wx.common.tools.HttpTools;
import com.wx.common.tools.LogTools;
import com.wx.common.tools.Md5Tools;
import com.wx.common.tools.ProgressTools;
import com.wx.platform.callback.WXChannelCallBackListener;
import com.wx.platform.callback.WXCommonListener;
import com.wx.platform.callback.WXHttpCallBack;
import com.wx.platform.callback.WXOrderCallBackListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.PMDetail;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.pm.WXCreateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXRequest {

    private static final String TAG = "WXRequest";
    public static final String FUNCTION_SIGN = "androidsign";
    /**
     * Log tag for the two report requests.
     */
    private static final String DATA = "Data";


    /**
     * 获取渠道订单回调
     *
     * @param keyValueMap 参数
     * @param listener    渠道订单回调信息
     */
    public static void onChannelRequest(Map<String, String> keyValueMap, final WXChannelCallBackListener listener) {
    }

    /**
     * 登录信息验证
     *
     * @param data 从SDK获取的登录信息
     */
    public static void onLoginVerification(String uid, String sessionid, String data) {
        // Nothing is sent when the settings have not loaded, and the caller gets no signal either
        // way.
        final WXSetting mSetting = WXControlCenter.getInstance().getWxSetting();
        if (mSetting.isSuccessful()) {
            Map<String, String> keyValueMap = new HashMap<String, String>();
            // Seconds since the epoch, e.g. 1234567 ms becomes 1234; the same value is sent as
            // time so the server can check sign against it.
            String vTime = String.valueOf(System.currentTimeMillis() / 1000);
            // The signer is given site, key and this time, and its output is sent as the sign
            // field.
            final String sign = Play800Sign.getSign(mSetting.getString("play800_site"), mSetting.getString("play800_key"), vTime);
            keyValueMap.put("data", data);
            keyValueMap.put("uid", uid);
            keyValueMap.put("sessionid", sessionid);
            keyValueMap.put("sign", sign);
            keyValueMap.put("time", vTime);
            keyValueMap.put("site", mSetting.getString("play800_site"));

            // Logs the full URL with parameters; printLog masks sessionid.
            printLog(WXConfig.HOST + WXConfig.APP_SERVER_URL_LOGIN_VERIFY, keyValueMap);
            HttpTools.doPostRequest(WXConfig.HOST + WXConfig.APP_SERVER_URL_LOGIN_VERIFY, keyValueMap, new HttpCallBack() {

                @Override
                public void onComplete(Response response) {
                    // The verification reply is only logged; no caller is told the outcome, and a
                    // failed response is ignored.
                    if (response.isSuccessful()) {
                        LogTools.e(TAG, "测试登录验证接口:" + response.getBody());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                }
            });
        }
    }


    public static void onPaySucceed(String order_id) {
        // If settings or activity are not ready, the map is empty and only orderid is sent.
        Map<String, String> keyValueMap = getPublicParameters();
        keyValueMap.put("orderid", order_id);
        // Fire-and-forget: the reply body is ignored and errors are only printed.
        HttpTools.doPostRequest(WXConfig.HOST + WXConfig.APP_SERVER_URL_PAY_SUCCESS, keyValueMap, new HttpCallBack() {

            @Override
            public void onComplete(Response response) {

            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * 提交渠道需要的参数,获取渠道订单数据
     *
     * @param mActivity   Activity 上下文
     * @param keyValueMap 参数
     * @param listener    渠道订单信息
     */
    public static void onChannelOrderRequest(final Activity mActivity, Map<String, String> keyValueMap, final WXChannelCallBackListener listener) {
        // Caller entries are put after the public ones, so a caller key such as time replaces the
        // generated value.
        Map<String, String> publicParams = getPublicParameters();
        for (Map.Entry<String, String> params : keyValueMap.entrySet()) {
            publicParams.put(params.getKey(), params.getValue());
        }

        // The merged map becomes one JSON object, e.g. {aid=1, uid=2} becomes
        // {"aid":"1","uid":"2"}; an entry that fails to serialize is printed and left out.
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> params : publicParams.entrySet()) {
            try {
                object.put(params.getKey(), params.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The same map is reused as the form body and now holds only the data field with that JSON
        // text.
        publicParams.clear();
        publicParams.put("data", object.toString());

        // Server results and transport errors reach the listener through WXHttpCallBack.
        HttpTools.doPostRequest(WXConfig.HOST + WXConfig.APP_SERVER_CHANNELORDER, publicParams, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> keyValue) {
                listener.onSuccess(keyValue);
            }

            @Override
            public void onFailure(String msg) {
                listener.onFailure(msg);
            }
        });
    }

    /**
     * 获取渠道用户信息
     *
     * @param keyValueMap 参数
     * @param listener    渠道用户信息
     */
    private void onChannelUserRequest(Map<String, String> keyValueMap, final WXChannelCallBackListener listener) {
        // Packs parameters like onChannelOrderRequest, merged and wrapped in one data JSON field,
        // but posts to the channel-user path.
        Map<String, String> publicParams = getPublicParameters();
        for (Map.Entry<String, String> params : keyValueMap.entrySet()) {
            publicParams.put(params.getKey(), params.getValue());
        }
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> params : publicParams.entrySet()) {
            try {
                object.put(params.getKey(), params.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        publicParams.clear();
        publicParams.put("data", object.toString());

        HttpTools.doPostRequest(WXConfig.HOST + WXConfig.APP_SERVER_URL_GETCHANNELUSER, publicParams, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> keyValueMap) {
                listener.onSuccess(keyValueMap);
            }

            @Override
            public void onFailure(String msg) {
                listener.onFailure(msg);
            }
        });
    }

    /**
     * 请求验证订单 （暂未用上）
     *
     * @param orderid  订单号
     * @param listener 返回接口
     */
    private void onChannelCheckOrderRequest(String orderid, final WXChannelCallBackListener listener) {
        // Unlike the channel requests, orderid is sent as a plain form field, not wrapped in data
        // JSON.
        Map<String, String> publicParams = getPublicParameters();
        publicParams.put("orderid", orderid);
        HttpTools.doPostRequest(WXConfig.HOST + WXConfig.APP_SERVER_URL_CHECKORDER, publicParams, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                // A non-successful response calls neither listener method.
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.getBody());
                        int result = object.getInt("result");
                        if (result == 0) {
                            // A confirmed check carries no payload, so onSuccess receives null.
                            boolean status = object.getJSONObject("data").getBoolean("status");
                            if (status) {
                                listener.onSuccess(null);
                            } else {
                                listener.onFailure("未支付或支付失败");
                            }
                        } else {
                            listener.onFailure("请求失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailure("解析异常");
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                listener.onFailure("网络异常");
            }
        });
    }

    /**
     * 创建订单
     *
     * @param uid       sdk获取的uid
     * @param username  sdk获取的username
     * @param mListener 回调接口
     */
    public static void onCreateOrderRequest(String uid, String username, WXPayInfo info, final WXOrderCallBackListener mListener) {
        // Order fields are added on top of the public parameters; the product description is sent
        // three times, as subject, desc and productDesc.
        Map<String, String> keyValueMap = getPublicParameters();
        keyValueMap.put("orderId", info.getOrderId());
        keyValueMap.put("serverId", info.getServerId());
        keyValueMap.put("extraInfo", info.getExtraInfo());
        keyValueMap.put("roleId", info.getRoleId());
        keyValueMap.put("roleName", info.getRoleName());
        keyValueMap.put("grade", info.getRoleLevel());
        // Price and ratio are turned into strings by concatenating them with an empty string.
        keyValueMap.put("amount", info.getPrice() + "");
        keyValueMap.put("subject", info.getProductDesc());
        keyValueMap.put("desc", info.getProductDesc());
        keyValueMap.put("productDesc", info.getProductDesc());
        keyValueMap.put("productName", info.getProductName());
        keyValueMap.put("ratio", info.getRatio() + "");
        keyValueMap.put("uid", uid);
        keyValueMap.put("username", username);

        HttpTools.doPostRequest(WXConfig.HOST + WXConfig.APP_SERVER_URL_CREATE_ORDER, keyValueMap, new WXHttpCallBack() {

            @Override
            public void onSuccess(Map<String, String> keyValue) {
                try {
                    List<PMDetail> list = new ArrayList<PMDetail>();
                    // paytype arrives as JSON array text because WXHttpCallBack flattens nested
                    // values with getString; e.g. [{"paytype":"a","desc":"b"}] yields one
                    // PMDetail.
                    String type = keyValue.get("paytype");
                    JSONArray array_paytype = new JSONArray(type);

                    for (int i = 0; i < array_paytype.length(); i++) {
                        JSONObject object_paytype = array_paytype.getJSONObject(i);
                        String paytype = object_paytype.getString("paytype");
                        String desc = object_paytype.getString("desc");
                        PMDetail pmd = new PMDetail();
                        pmd.setDesc(desc);
                        pmd.setPaytype(paytype);
                        list.add(pmd);
                    }
                    // The list keeps the server's order and is empty when the array is.
                    mListener.orderSuccess(list);
                } catch (JSONException e) {
                    // One missing or malformed entry turns the whole reply into a failure; no
                    // partial list is delivered.
                    mListener.orderFailure("解析异常");
                }
            }

            @Override
            public void onFailure(String msg) {
                mListener.orderFailure(msg);
            }
        });
    }

    /**
     * PlayMe创建支付订单
     *
     * @param mActivity 上下文
     * @param orderId   囤币订单号
     * @param listener  返回接口
     */
    public static void onPMOrderRequest(final Activity mActivity, final String orderId, final String paytype, final WXCreateListener listener) {
        Map<String, String> keyValueMap = getPublicParameters();
        keyValueMap.put("orderId", orderId);
        keyValueMap.put("paytype", paytype);
        HttpTools.doPostRequest(WXConfig.HOST + WXConfig.PM_CREATE_PM_ORDER, keyValueMap, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> keyValue) {

                // If the reply has no order_id, null is passed on to onSuccess.
                String order = keyValue.get("order_id");
                listener.onSuccess(order);
            }

            @Override
            public void onFailure(String msg) {
                listener.onFailure(msg);
            }
        });
    }

    /**
     * 验证订单
     *
     * @param mActivity 上下文
     * @param orderId   囤币订单号
     * @param listener  返回接口
     */
    public static void onPmCheckRequest(final Activity mActivity, String orderId, final WXCreateListener listener) {
        Map<String, String> keyValueMap = getPublicParameters();
        keyValueMap.put("orderId", orderId);

        // Without an activity no dialog can be shown, so no request is sent and the listener is
        // never called.
        if (mActivity != null) {
            // The dialog is dismissed in the finally block below, in the empty-body branch or in onError.
            final ProgressDialog dialogOrder = ProgressTools.show(mActivity, "", "请求中");
            HttpTools.doPostRequest(WXConfig.HOST + WXConfig.PM_CHECK_PM_ORDER, keyValueMap, new HttpCallBack() {
                @Override
                public void onComplete(Response response) {
                    // Only the body is checked here, not isSuccessful, so an error status that has
                    // a JSON body is still parsed.
                    if (!TextUtils.isEmpty(response.getBody())) {
                        try {
                            JSONObject object = new JSONObject(response.getBody());
                            JSONObject data = object.getJSONObject("data");
                            int result = object.getInt("result");
                            if (result == 0) {
                                // Even with result 0, a false status is a failure that carries the
                                // server's msg.
                                boolean isOK = data.getBoolean("status");
                                if (isOK) {
                                    listener.onSuccess("success");
                                } else {
                                    listener.onFailure(data.getString("msg"));
                                }
                            } else {
                                listener.onFailure(data.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure("网络连接失败");
                        } finally {
                            ProgressTools.dismiss(dialogOrder);
                        }
                    } else {
                        ProgressTools.dismiss(dialogOrder);
                        listener.onFailure("网络连接失败");
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    ProgressTools.dismiss(dialogOrder);
                    listener.onFailure("网络连接失败");
                }
            });
        }
    }

    /**
     * 测试应用宝回调
     *
     * @param data     支付结果报文
     * @param listener 结果监听器
     */
    public static void onCheckYYBRequest(String data, final WXCommonListener<String> listener) {
        // The public parameters and the raw payment report are posted to the fixed pay-callback
        // path.
        Map<String, String> keyValueMap = getPublicParameters();
        keyValueMap.put("data", data);
        HttpTools.doPostRequest(WXConfig.HOST + WXConfig.APP_SERVER_URL_YYB_PAY_BACK, keyValueMap, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                try {
                    // A non-successful response or an empty body calls neither listener method.
                    if (response.isSuccessful()) {
                        if (!TextUtils.isEmpty(response.getBody())) {
                            JSONObject object = new JSONObject(response.getBody());
                            int result = object.getInt("result");
                            JSONObject data = object.getJSONObject("data");
                            // This endpoint treats only result 1 as an error, passed to onFailure
                            // with data.msg. Every other value is passed to onSuccess with data.msg.
                            if (result == 1) {
                                LogTools.e(TAG, "onCheckYYBRequest errorcode :" + data.getInt("errorcode"));
                                LogTools.e(TAG, "onCheckYYBRequest msg :" + data.getString("msg"));
                                listener.onFailure(data.getString("msg"));
                            } else {
                                String msg = data.getString("msg");
                                listener.onSuccess(msg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing field also throws JSONException, so it is reported here as a parse
                    // failure.
                    e.printStackTrace();
                    listener.onFailure("数据解析错误");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                listener.onFailure("网络连接失败");
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }
        });

    }

    /**
     * @param mActivity 上下文
     * @param url       地址
     * @param listener  下载监听
     */
    public static void onRequestUrl(final Activity mActivity, String url, final WXHttpListener listener) {
        // Each call uses a new WXHttpTask, so downloads share no state through this class.
        WXHttpTask task = new WXHttpTask();
        task.download(mActivity, url, listener);
    }

    /**
     * 日志上报
     */
    public static void onActivate() {
        //上报
        Map<String, String> keyValueMap = getDataParameters();
        // The sign is computed before it is added, so it never covers itself; every other field
        // must already be in the map.
        String sign = getSign(keyValueMap);
        keyValueMap.put("sign", sign);

        // Reports go to the DATA base with the path chosen at class load, not to HOST.
        HttpTools.doPostRequest(WXConfig.DATA + WXConfig.DATA_ACTIVATE, keyValueMap, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                try {
                    if (response.isSuccessful()) {
                        if (!TextUtils.isEmpty(response.getBody())) {
                            JSONObject object = new JSONObject(response.getBody());
                            int result = object.getInt("result");
                            // The outcome is only logged; nothing is returned to a caller.
                            if (result == 0) {
                                LogTools.e(DATA, "激活日志报送成功");
                            } else {
                                LogTools.e(DATA, "激活日志报送失败");
                                // data is read only on failure, so a success reply needs no data
                                // object.
                                JSONObject data = object.getJSONObject("data");
                                LogTools.e(DATA, data.getString("errorcode"));
                                LogTools.e(DATA, data.getString("msg"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogTools.e(DATA, "激活日志报送失败,解析异常");
                }
            }


            @Override
            public void onError(Throwable throwable) {
                // Network errors are only logged, and the report is not retried here.
                LogTools.e(DATA, "激活日志报送失败,网络错误");
            }
        });
    }

    /**
     * 用户登录上报
     *
     * @param data 用户数据
     */
    public static void onLogin(SubmitData data) {
        // Starts from the sorted report parameters, so getSign sees the keys in a fixed order.
        Map<String, String> keyValueMap = getDataParameters();

        keyValueMap.put("uid", data.getSdkUid());
        keyValueMap.put("username", data.getSdkName());
        keyValueMap.put("sid", data.getZoneId());
        keyValueMap.put("roleid", data.getRoleId());
        keyValueMap.put("rolename", data.getRoleName());
        keyValueMap.put("level", data.getRoleLevel());
        keyValueMap.put("onlinetime", data.getOnLineTime());
        // ext and ext_1 are sent empty but still count in the sign, as ext=&ext_1=.
        keyValueMap.put("ext","");
        keyValueMap.put("ext_1","");

        // Must come after every field above; a field put later would not be covered by the sign.
        String sign = getSign(keyValueMap);
        keyValueMap.put("sign", sign);


        HttpTools.doPostRequest(WXConfig.DATA + WXConfig.DATA_LOGIN, keyValueMap, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                try {
                    if (response.isSuccessful()) {
                        if (!TextUtils.isEmpty(response.getBody())) {
                            JSONObject object = new JSONObject(response.getBody());
                            int result = object.getInt("result");
                            if (result == 0) {
                                LogTools.e(DATA, "登录日志报送成功");
                            } else {
                                LogTools.e(DATA, "登录日志报送失败");
                                JSONObject data = object.getJSONObject("data");
                                LogTools.e(DATA, data.getString("errorcode"));
                                LogTools.e(DATA, data.getString("msg"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogTools.e(DATA, "登录日志报送失败,解析异常");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LogTools.e(DATA, "登录日志报送失败,网络错误");
            }
        });
    }

    /**
     * Builds the parameters shared by HOST requests in a new HashMap on each call, so callers may
     * add to it freely; it stays empty when settings are not loaded or no activity is current.
     */
    private static Map<String, String> getPublicParameters() {
        WXSetting mSetting = WXControlCenter.getInstance().getWxSetting();
        Map<String, String> keyValueMap = new HashMap<>();
        Activity currentActivity = WXControlCenter.currentActivity;
        if (mSetting.isSuccessful() && currentActivity != null) {
            String channel = mSetting.getString("channel");
            // An empty channel setting falls back to a fixed id, which is sent under both
            // channelid and channel.
            if (TextUtils.isEmpty(channel)) {
                channel = "116";
            }

            keyValueMap.put("aid", mSetting.getString("play800_aid"));
            keyValueMap.put("channelid", channel);
            keyValueMap.put("channel", channel);
            keyValueMap.put("version", WXConfig.VERSION);

            // Seconds, shared by sign and time so both describe the same moment.
            long currentTime = System.currentTimeMillis() / 1000;
            keyValueMap.put("site", mSetting.getString("play800_site"));
            // sign is the MD5 of site, time and key run together; with site s, time 1234 and key k
            // the input is s1234k.
            keyValueMap.put("sign", Md5Tools.MD5(mSetting.getString("play800_site") + currentTime + mSetting.getString("play800_key")));
            keyValueMap.put("time", currentTime + "");
            keyValueMap.put("oaid", WXControlCenter.OAID);
        }
        return keyValueMap;
    }

    /**
     * 日志上报用的公参
     *
     * @return 公参
     */
    private static Map<String, String> getDataParameters() {
        WXSetting mSetting = WXControlCenter.getInstance().getWxSetting();
        // A TreeMap keeps the keys sorted, and getSign relies on that for a stable string; e.g.
        // aid comes before device, which comes before time.
        Map<String, String> keyValueMap = new TreeMap<String, String>();
        Activity currentActivity = WXControlCenter.currentActivity;
        if (mSetting.isSuccessful() && currentActivity != null) {
            long currentTime = System.currentTimeMillis() / 1000;
            keyValueMap.put("aid", mSetting.getString("play800_aid"));
            keyValueMap.put("version", WXConfig.VERSION);

            keyValueMap.put("site", mSetting.getString("play800_site"));
            keyValueMap.put("time", currentTime + "");

            // Device details come from DeviceTools, which reads from the current activity where a
            // context is needed.
            keyValueMap.put("mac", DeviceTools.getMacAddressFromNetworkInterface());
            keyValueMap.put("device", DeviceTools.getDeviceId(currentActivity)); //设备序列号
            keyValueMap.put("gameversion", DeviceTools.getVersion(currentActivity)); //游戏版本号
            keyValueMap.put("modeltype", DeviceTools.getOS()); //操作系统
            keyValueMap.put("device_fr", DeviceTools.getSdkInt()); //系统版本
            keyValueMap.put("device_model", DeviceTools.getModel());//设备型号
            keyValueMap.put("device_resolution", DeviceTools.getResilution(currentActivity));
            keyValueMap.put("device_version", DeviceTools.getDeviceRelease());
            keyValueMap.put("device_net", DeviceTools.getNetWorkType(currentActivity));

            keyValueMap.put("oaid", WXControlCenter.OAID);
        }

        return keyValueMap;
    }

    /**
     * Joins the entries as key=value pairs between site and key, then hashes the result; e.g. site
     * s, {aid=1, time=9} and key k give s + aid=1&time=9 + k.
     */
    private static String getSign(Map<String, String> keyValueMap) {
        WXSetting mSetting = WXControlCenter.getInstance().getWxSetting();
        Activity currentActivity = WXControlCenter.currentActivity;
        StringBuffer sb = new StringBuffer();
        if (mSetting.isSuccessful() && currentActivity != null) {
            sb.append(mSetting.getString("play800_site"));
            for (Map.Entry<String, String> parame : keyValueMap.entrySet()) {
                sb.append(parame.getKey());
                sb.append("=");
                sb.append(parame.getValue());
                sb.append("&");
            }
            // Drops the trailing & left by the loop.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(mSetting.getString("play800_key"));
        }
        return Md5Tools.MD5(sb.toString().trim());
    }

    private static void printLog(String url, Map<String, String> params) {
        // Builds a query-style string for logging only; it does not change what is sent.
        String temp = "";
        for (String key : params.keySet()) {
            // 会话凭证不写入日志
            String value = "sessionid".equals(key) ? "***" : params.get(key);
            temp += "&" + key + "=" + value;
        }
        // substring(1) drops the leading & before the first pair.
        LogTools.e("HttpTool", url + "?" + temp.substring(1));
    }

}
