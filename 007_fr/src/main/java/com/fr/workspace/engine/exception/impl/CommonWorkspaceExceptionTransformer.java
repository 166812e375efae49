/*
 * Stateless singleton that strips reflection wrappers from an exception raised while running a
 * remote call, leaving the exception the target method itself threw.
 */
package com.fr.workspace.engine.exception.impl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;

/**
 * 把服务器端执行远程调用时的异常转成交给客户端的异常：去掉反射调用的包装，留下真正的原因
 */
public class CommonWorkspaceExceptionTransformer {

    private static final CommonWorkspaceExceptionTransformer INSTANCE = new CommonWorkspaceExceptionTransformer();

    public static CommonWorkspaceExceptionTransformer getInstance() {
        return INSTANCE;
    }

    private CommonWorkspaceExceptionTransformer() {
    }

    public Throwable transform(Throwable e) {
        Throwable current = e;
        // Loops because wrappers can nest. For example, an UndeclaredThrowableException around an
        // InvocationTargetException around an IOException yields the IOException. A wrapper whose
        // inner exception is null is returned as it is.
        while (true) {
            Throwable cause = null;
            if (current instanceof InvocationTargetException) {
                cause = ((InvocationTargetException) current).getTargetException();
            } else if (current instanceof UndeclaredThrowableException) {
                cause = ((UndeclaredThrowableException) current).getUndeclaredThrowable();
            }
            if (cause == null) {
                return current;
            }
            current = cause;
        }
    }
}
