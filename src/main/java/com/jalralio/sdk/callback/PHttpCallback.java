package com.jalralio.sdk.callback;

import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.thirdsdk.okhttp3.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 网络请求回调。mType 是匿名子类给出的类型参数（如 new PCallBack&lt;ServerData&gt;(){} 中的
 * ServerData），PHttpHelper 用它把返回的 data 交给 Gson 解析。
 */
public abstract class PHttpCallback<T> {

    public Type mType;

    public PHttpCallback() {
        Type superclass = getClass().getGenericSuperclass();
        mType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
    }

    /**
     * 请求发出前（调用线程）
     */
    public void onRequestBefore() {
    }

    /**
     * 请求结束（主线程），成功失败都会调用
     */
    public void onComplete() {
    }

    /**
     * 服务器返回 result == 1
     */
    public void onFailure(HttpStatus status) {
    }

    /**
     * 网络异常、HTTP 错误状态、解析异常或请求构建出错
     */
    public void onError(Request request, Exception e) {
    }

    /**
     * 服务器返回 result == 0，result 为解析后的 data
     */
    public abstract void onSuccess(T result);
}
