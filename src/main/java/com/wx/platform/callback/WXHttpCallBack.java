/*
 * Turns raw HTTP responses into two abstract callbacks: subclasses implement onSuccess, which
 * receives the server's data object flattened to strings, and onFailure, which receives a message.
 * onComplete expects a body of the form {"result":…, "data":{…}}. Only result 0 with a non-empty
 * data object counts as success. Every other outcome ends in onFailure, including a transport
 * error passed to onError.
 */
package com.wx.platform.callback;

import android.text.TextUtils;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;
import com.wx.common.tools.LogTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class WXHttpCallBack implements HttpCallBack {
    private static final String TAG = "HTTP";

    @Override
    public void onComplete(Response response) {

        try {
            if (response.isSuccessful()) {
                if (!TextUtils.isEmpty(response.getBody())) {
                    // data is read before result is checked, so a body without a data object
                    // throws even for an error result, and the catch below then reports the
                    // generic message.
                    JSONObject object = new JSONObject(response.getBody());
                    JSONObject data = object.getJSONObject("data");
                    int result = object.getInt("result");
                    if (result == 0) {
                        Map<String, String> keyValue = new HashMap<String, String>();
                        Iterator<String> iterator = data.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // getString turns nested arrays or objects into their JSON text, so a
                            // caller can re-parse a value, as the order request does with paytype.
                            String value = data.getString(key);
                            keyValue.put(key, value);
                        }
                        // A successful result with an empty data object is still reported as a
                        // failure.
                        if (keyValue.size() > 0) {
                            onSuccess(keyValue);
                        } else {
                            onFailure("数据解析异常");
                        }
                    } else {
                        LogTools.e(TAG, "Request errorcode :" + data.getString("errorcode"));
                        LogTools.e(TAG, "Request msg :" + data.getString("msg"));

                        onFailure(data.getString("msg"));
                    }
                } else {
                    onFailure("读取数据异常");
                    LogTools.e(TAG, "Request msg : 读取数据异常,数据为空");
                }
            } else {
                onFailure("网络请求异常");
                LogTools.e(TAG, "Request msg : 数据解析异常");
            }
        } catch (Exception e) {
            onFailure("未知异常");
            LogTools.e(TAG, "Request msg : 未知异常");
        }

    }

    @Override
    public void onError(Throwable throwable) {
        // throwable may be null; then only the log line is skipped, and onFailure is still called.
        if (throwable != null) {
            LogTools.e(TAG, "exception: " + throwable.getMessage());
        }
        onFailure("网络连接失败");
    }

    /**
     * 数据请求成功
     *
     * @param keyValue 键值对
     */
    public abstract void onSuccess(Map<String, String> keyValue);

    /**
     * 数据请求失败
     *
     * @param msg 错误信息
     */
    public abstract void onFailure(String msg);
}
