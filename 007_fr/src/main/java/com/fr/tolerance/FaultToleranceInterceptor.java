/*
 * Byte Buddy delegation target for methods marked FaultTolerance. It calls the original method and
 * returns its value unchanged. On any Exception it logs the scene, the declaring class, the method
 * name and the message, then rethrows the same exception.
 */
package com.fr.tolerance;

import com.fr.log.FineLoggerFactory;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.Origin;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.RuntimeType;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.SuperCall;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * 拦截 {@link FaultTolerance} 方法: 执行原方法, 失败时记下场景和方法后原样抛出
 */
public class FaultToleranceInterceptor {

    private FaultToleranceInterceptor() {
    }

    @RuntimeType
    public static Object intercept(@SuperCall Callable<?> zuper, @Origin Method method) throws Exception {
        try {
            return zuper.call();
        } catch (Exception e) {
            // This is null when the intercepted method lacks the annotation, and an empty scene is
            // logged in that case.
            FaultTolerance tolerance = method.getAnnotation(FaultTolerance.class);
            FineLoggerFactory.getLogger().error("[FaultTolerance] Scene {} failed in {}.{}: {}",
                    tolerance == null ? "" : tolerance.scene(),
                    method.getDeclaringClass().getName(), method.getName(), e.getMessage());
            throw e;
        }
    }
}
