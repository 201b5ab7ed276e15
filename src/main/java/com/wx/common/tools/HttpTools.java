/*
 * Wraps Request.Builder into three fire-and-forget calls: a POST with form parameters, a POST with
 * a JSON string and a GET. Each builds the request, sends it with executeAsync and returns at
 * once, so the outcome arrives only through the HttpCallBack.
 */
package com.wx.common.tools;

import android.text.TextUtils;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.HttpMethod;
import com.wx.common.http.Request;

import java.util.Map;

public class HttpTools {

	public static void doPostRequest(String url, Map<String, String> params,
                                    HttpCallBack callBack) {
        Request.Builder builder = new Request.Builder()
                .method(HttpMethod.POST)
                .url(url);
        if (params != null){
            for(String key:params.keySet()){
                // Null or empty keys are skipped, and their values never reach the builder.
                if (!TextUtils.isEmpty(key)){
                    builder.params(key,params.get(key));
                }
            }
        }
        Request request = Request.newRequest(builder, callBack);
        request.executeAsync();
	}

    public static void doPostJsonRequest(String url,String content,
                                     HttpCallBack callBack) {
        Request.Builder builder = new Request.Builder()
                .method(HttpMethod.POST)
                .url(url)
                .jsonString(content);
        Request request = Request.newRequest(builder, callBack);
        request.executeAsync();
    }

	public static void doGetRequest(String url, Map<String, String> params,
                                    HttpCallBack callBack) {
        Request.Builder builder = new Request.Builder()
                .method(HttpMethod.GET)
                .url(url);
        if (params != null){
            for(String key:params.keySet()){
                if (!TextUtils.isEmpty(key)){
                    builder.params(key,params.get(key));
                }
            }
        }
        Request request = Request.newRequest(builder, callBack);
        request.executeAsync();
	}

	private static void printLog(String url, Map<String, String> params) {
		String temp = "";
		// Joins entries as "&key=value" and drops the first ampersand, e.g. {a=1, b=2} logs
		// "http:URL?a=1&b=2" in key-set order; expects a non-null, non-empty map.
		for (String key : params.keySet()) {
			temp = temp + "&" + key + "=" + params.get(key);
		}
		LogTools.e("HttpTool", "http:" + url + "?" + temp.substring(1));
	}
}
