package com.jalralio.sdk.callback;

import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.thirdsdk.okhttp3.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求回调。mType 是子类声明的 T（如 new PCallBack&lt;ServerData&gt;(){} 中的 ServerData），
 * PHttpHelper 用它把返回的 data 交给 Gson 解析。
 */
public abstract class PHttpCallback<T> {

    public Type mType;

    public PHttpCallback() {
        mType = resolveType(getClass());
    }

    /**
     * 沿父类链向上找到 PHttpCallback 的类型参数，中间类的类型变量按子类给出的实参替换。
     * 取不到具体类型（如直接以原始类型使用）时为 Object.class。
     */
    private static Type resolveType(Class<?> subclass) {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> c = subclass;
        while (c != null && c != PHttpCallback.class) {
            Class<?> parent = c.getSuperclass();
            Type generic = c.getGenericSuperclass();
            if (parent != null && generic instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
                TypeVariable<?>[] vars = parent.getTypeParameters();
                for (int i = 0; i < args.length && i < vars.length; i++) {
                    Type arg = args[i];
                    if (arg instanceof TypeVariable && bindings.containsKey(arg)) {
                        arg = bindings.get(arg);
                    }
                    bindings.put(vars[i], arg);
                }
            }
            c = parent;
        }
        Type type = bindings.get(PHttpCallback.class.getTypeParameters()[0]);
        if (type == null || type instanceof TypeVariable) {
            return Object.class;
        }
        return type;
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
     * 网络异常或解析异常
     */
    public void onError(Request request, Exception e) {
    }

    /**
     * 服务器返回 result == 0，result 为解析后的 data
     */
    public abstract void onSuccess(T result);
}
