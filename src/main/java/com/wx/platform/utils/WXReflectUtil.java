package com.wx.platform.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls a public method of an optional class by name.
 */
public class WXReflectUtil {

    /**
     * Invokes className.methodName(paramTypes) on target. With a null target a static method is
     * called directly, an instance method on a new instance made with the no-arg constructor.
     * An exception thrown by the method itself is rethrown unwrapped.
     */
    public static Object invoke(String className, Object target, String methodName, Class[] paramTypes, Object[] args)
            throws Exception {
        Class<?> clazz = Class.forName(className);
        Method method = clazz.getMethod(methodName, paramTypes == null ? new Class[0] : paramTypes);
        Object receiver = target;
        if (receiver == null && !Modifier.isStatic(method.getModifiers())) {
            receiver = clazz.getConstructor().newInstance();
        }
        try {
            return method.invoke(receiver, args == null ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw e;
        }
    }
}
