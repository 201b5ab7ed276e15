/*
 * Defines two OkHttp interceptors that can be added to a client. zQueryParameterInterceptor
 * rewrites each outgoing request's URL to carry signing and device query parameters, and keeps the
 * original method and body. zLoggingInterceptor passes the request on and returns the response
 * unchanged.
 */
package com.jalralio.sdk.net;

import com.jalralio.sdk.common.PConstant;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.InitInfo;
import com.jalralio.sdk.utils.DeviceUtils;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sign.Play800Sign;
import com.jalralio.thirdsdk.okhttp3.HttpUrl;
import com.jalralio.thirdsdk.okhttp3.Interceptor;
import com.jalralio.thirdsdk.okhttp3.Request;
import com.jalralio.thirdsdk.okhttp3.Response;

import java.io.IOException;

public class PRequestConfig {
    public static final Interceptor zQueryParameterInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            LogUtils.d("Test", "zQueryParameterInterceptor");
            // InitInfo must already be set, or the getSite call below throws inside the
            // interceptor.
            InitInfo initInfo = PSDKHelper.getInitInfo();
            String vTime = String.valueOf(System.currentTimeMillis()/1000);

            Request originalRequest = chain.request();
            String sign = Play800Sign.getSign(initInfo.getSite(), initInfo.getKey(), vTime);
            String deviceId = DeviceUtils.getImei(PSDKHelper.getActivity());

            // addQueryParameter appends rather than replaces, so a name already in the URL appears
            // twice. udid, openuidi and adid all carry the same getImei value.
            HttpUrl modifiedUrl = originalRequest.url().newBuilder()
                    .addQueryParameter("site", initInfo.getSite())
                    .addQueryParameter("sign", sign)
                    .addQueryParameter("version", PConstant.VERSION)
                    .addQueryParameter("aid", initInfo.getAid())
                    .addQueryParameter("time", vTime)
                    .addQueryParameter("udid", deviceId)
                    .addQueryParameter("openuidi", deviceId)
                    .addQueryParameter("adid", deviceId)
                    .build();

            // Passing the original method and body keeps a POST body intact while only the URL
            // changes.
            Request modifiedRequest = originalRequest.newBuilder()
                    .method(originalRequest.method(), originalRequest.body())
                    .url(modifiedUrl)
                    .build();
            return chain.proceed(modifiedRequest);
        }
    };

    public static final Interceptor zLoggingInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();

            // The request goes on unchanged and the response is returned as received, without
            // being read.
            Response response = chain.proceed(request);

            return response;
        }
    };
}
