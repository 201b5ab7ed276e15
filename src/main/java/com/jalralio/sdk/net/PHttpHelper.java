/*
 * Sends HTTP requests through one shared OkHttpClient and turns each JSON reply into calls on a
 * PCallBack, all posted to the main thread. post merges common fields (site, sign, time, device
 * ids and so on) into the caller's map, buildRequest makes a form-encoded POST (or a bare GET for
 * get), and request enqueues it. A reply whose result is 1 goes to onFailure as an HttpStatus; any
 * other result has its data parsed into callback.mType for onSuccess. Network errors, non-2xx
 * statuses and parse errors go to onError. onComplete is posted after each of these outcomes.
 */
package com.jalralio.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PConstant;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.model.InitInfo;
import com.jalralio.sdk.utils.DeviceUtils;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sign.Play800Sign;
import com.jalralio.thirdsdk.com.google.gson.Gson;
import com.jalralio.thirdsdk.okhttp3.Call;
import com.jalralio.thirdsdk.okhttp3.Callback;
import com.jalralio.thirdsdk.okhttp3.FormBody;
import com.jalralio.thirdsdk.okhttp3.OkHttpClient;
import com.jalralio.thirdsdk.okhttp3.Request;
import com.jalralio.thirdsdk.okhttp3.RequestBody;
import com.jalralio.thirdsdk.okhttp3.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PHttpHelper {
    private static final String TAG = "PHttpHelper";
    private static PHttpHelper mZHttpHelperInstance;
    private static OkHttpClient mClientInstance;
    private Gson mGson;
    /**
     * Bound to the main looper; every callback is posted through it, so PCallBack methods run on
     * the main thread whichever OkHttp thread received the reply.
     */
    private Handler mHandler;

    enum HttpMethodType {
        GET, POST
    }

    private PHttpHelper () {
        mClientInstance = new OkHttpClient();
        // The client is rebuilt with a 30 s connect timeout and 20 s read and write timeouts.
        mClientInstance = mClientInstance.newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        mGson = new Gson();
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    public static PHttpHelper getInstance() {
        if (mZHttpHelperInstance == null) {
            synchronized (PHttpHelper.class) {
                if (mZHttpHelperInstance == null) {
                    mZHttpHelperInstance = new PHttpHelper();
                }
            }
        }
        return mZHttpHelperInstance;
    }

    private <T> void request(final Request request, final PCallBack<T> callback) {
        // onRequestBefore runs synchronously on the calling thread; everything after enqueue
        // happens asynchronously.
        callback.onRequestBefore();

        mClientInstance.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Error and complete are posted to the same handler queue, so onError always runs
                // before onComplete.
                callbackError(call.request(), callback, e);
                callbackComplete(callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();

                        JSONObject resultObject = new JSONObject(result);
                        // Only a result of 1 counts as a server-side failure, and the whole body
                        // is parsed into HttpStatus; any other value is taken as success. A
                        // missing result key throws and ends in onError.
                        if (1 == resultObject.getInt("result")) {
                            HttpStatus httpStatus = mGson.fromJson(result, HttpStatus.class);
                            callbackFailure(httpStatus, callback);
                        } else {
                            // getString returns an array or object as its JSON text, so
                            // JSONTokener can tell which it is. If data is a plain number, string
                            // or null, neither branch matches and onSuccess receives null.
                            Object dataValue = new JSONTokener(resultObject.getString("data")).nextValue();
                            T data = null;
                            if (dataValue instanceof JSONArray) {
                                data = mGson.fromJson(resultObject.getJSONArray("data").toString(), callback.mType);
                            } else if (dataValue instanceof JSONObject) {
                                data = mGson.fromJson(resultObject.getJSONObject("data").toString(), callback.mType);
                            }
                            callbackSuccess(data, callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackError(call.request(), callback, e);
                    } finally {
                        callbackComplete(callback);
                    }
                } else {
                    response.close();
                    // The body is closed and onError gets an IOException carrying the status code,
                    // for example "HTTP 500".
                    callbackError(call.request(), callback, new IOException("HTTP " + response.code()));
                    callbackComplete(callback);
                }
            }
        });
    }

    private <T> void callbackComplete(final PCallBack<T> callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }

    private <T> void callbackSuccess(final T result, final PCallBack<T> callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }


    private <T> void callbackError(final Request request, final PCallBack<T> callback, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private <T> void callbackFailure(final HttpStatus httpStatus, final PCallBack<T> callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(httpStatus);
            }
        });
    }

    public <T> void get(String url, PCallBack<T> callback) {
        // No common fields are added and no body is sent.
        Request request = buildRequest(url, null, HttpMethodType.GET);
        request(request, callback);
    }

    public <T> void post(String url, Map<String, String> params, PCallBack<T> callback) {
        try {
            // 处理公共参数
            Map<String, String> newParam = createPublicParameters(params);
            Request request = buildRequest(url, newParam, HttpMethodType.POST);
            request(request, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callbackError(null, callback, e);
            callbackComplete(callback);
        }
    }

    /**
     *  请求时传递的参数
     * @param params
     * @return
     */
    private Map<String, String> createPublicParameters(Map<String, String> params) {
        // vTime is whole Unix seconds, for example 12345678 ms becomes "12345". The same value
        // feeds the sign and is sent as time, so the two fields always match.
        InitInfo initInfo = PSDKHelper.getInitInfo();
        String vTime = String.valueOf(System.currentTimeMillis()/1000);
        String sign = Play800Sign.getSign(initInfo.getSite(), initInfo.getKey(), vTime);

        String deviceId = DeviceUtils.getDeviceId(PSDKHelper.getActivity());

        // put replaces any caller entry with the same key, so these common values win over caller
        // values.
        params.put("site", initInfo.getSite());
        params.put("channelid", initInfo.getChannelId());
        params.put("sign", sign);
        params.put("version", PConstant.VERSION);
        params.put("aid", initInfo.getAid());
        params.put("time", vTime);
        params.put("mac", DeviceUtils.getMacAddressFromNetworkInterface());
        params.put("udid", deviceId);
        // udid and openuidi both carry the id from DeviceUtils.getDeviceId.
        params.put("openuidi", deviceId);
        params.put("device_type", DeviceUtils.getModel());

        DeviceUtils deviceUtils = new DeviceUtils();
        // adid comes from DeviceUuidFactory, a different source from udid; DeviceUuidFactory is an
        // inner class, so it needs a DeviceUtils instance to create it.
        DeviceUtils.DeviceUuidFactory deviceUuidFactory = deviceUtils.new DeviceUuidFactory(PSDKHelper.getActivity());
        String uuid = deviceUuidFactory.getDeviceUuid();

        params.put("adid", uuid);
        return params;
    }

    /**
     * 构建请求体
     * @param url
     * @param params
     * @param type
     * @return
     */
    private Request buildRequest(String url, Map<String, String> params, HttpMethodType type) {
        Request.Builder builder = new Request.Builder();

        // For GET, params are ignored and no body is attached.
        if (type == HttpMethodType.GET) {
            builder.get();
        } else if (type == HttpMethodType.POST) {
            //表单提交
            RequestBody formBody = buileRequestBody(params);
            builder.post(formBody);
        }
        //添加请求地址
        builder.url(url);
        return builder.build();
    }

    //post表单参数
    private RequestBody buileRequestBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();

        // A null or empty map gives an empty form body.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                // Appending "" turns a null value into the text "null" instead of throwing.
                builder.add(key + "", params.get(key) + "");
            }
        }
        return builder.build();

    }

    //拼接参数
    private  String printLog(String url, Map<String, String> params) {
        String string = "";
        // Each entry is appended as &key=value directly after url, with no encoding and no ?
        // added; the result is logged under the tag Point and returned.
        for (String key : params.keySet()) {
            string += "&" + key + "=" + params.get(key);
        }
        LogUtils.e("Point", url + string);
        return (url + string);
    }
}
